/*
 * Holds a public count and a boolean; each constructor sets only one of them.
 */
package cn.com.elrotor.mobile.commonutil.rx.flag;

public class CountFlag {
    public CountFlag(int count) {
        this.count = count;
    }

    public CountFlag(boolean flag) {
        this.flag = flag;
    }

    public int count = 0;
    public boolean flag = false;
}
