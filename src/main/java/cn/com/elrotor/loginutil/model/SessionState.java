/*
 * A plain mutable holder for a login flag, a username and a token. No check ties them together, so
 * loggedIn can be true while both strings are still null.
 */
package cn.com.elrotor.loginutil.model;

/**
 * 用于登录状态校验
 *
 */

public class SessionState {

    private boolean loggedIn;
    private String username;
    private String token;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
