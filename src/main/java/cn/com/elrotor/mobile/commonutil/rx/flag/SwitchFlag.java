/*
 * Holds one public, mutable boolean that is set through the constructor.
 */
package cn.com.elrotor.mobile.commonutil.rx.flag;

public class SwitchFlag {
    public SwitchFlag(boolean flag) {
        this.value = flag;
    }
    public boolean value = false;

}
