/*
 * Holds one public, mutable string set through the constructor; null is accepted.
 */
package cn.com.elrotor.mobile.commonutil.rx.flag;

public class TextValue {
    public TextValue(String text) {
        this.text = text;
    }
    public String text;
}
