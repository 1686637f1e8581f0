/*
 * Holds one public, mutable boolean that is set through the constructor.
 */
package cn.com.elrotor.mobile.commonutil.rx.flag;

public class SelectedFlag {
    public SelectedFlag(boolean flag) {
        this.value = flag;
    }
    public boolean value = false;
}
