/*
 * Bus event: enabled true opens the small window, false closes it.
 */
package cn.com.elrotor.mobile.video.b;

public class SmallWindowEvent {
    public boolean enabled;
    public SmallWindowEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
