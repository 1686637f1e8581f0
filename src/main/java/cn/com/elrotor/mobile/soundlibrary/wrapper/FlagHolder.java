/*
 * Wraps a single mutable boolean, given at construction, in a public field.
 */
package cn.com.elrotor.mobile.soundlibrary.wrapper;

public class FlagHolder {

    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
