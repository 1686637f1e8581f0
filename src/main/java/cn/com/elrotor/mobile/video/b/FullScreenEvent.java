/*
 * Bus event: enabled true enters full screen, false leaves it.
 */
package cn.com.elrotor.mobile.video.b;

public class FullScreenEvent {
    public boolean enabled;
    public FullScreenEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
