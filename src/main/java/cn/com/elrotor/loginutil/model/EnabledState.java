/*
 * A mutable holder for a single boolean flag, false until setEnabled is called.
 */
package cn.com.elrotor.loginutil.model;

public class EnabledState {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
