/*
 * Holds a single logged-in flag, false until setLoggedIn(true) is called.
 */
package cn.com.elrotor.mobile.wxhn.personal.event;

/**
 * 登录状态事件，登录成功后通过SharedInstance总线发出
 */
public class LoginEvent {

    private boolean loggedIn;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
