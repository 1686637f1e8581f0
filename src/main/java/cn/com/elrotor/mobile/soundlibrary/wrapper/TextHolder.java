/*
 * Wraps a single mutable String, given at construction, in a public field.
 */
package cn.com.elrotor.mobile.soundlibrary.wrapper;

public class TextHolder {

    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
