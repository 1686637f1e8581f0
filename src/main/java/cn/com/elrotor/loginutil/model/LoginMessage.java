/*
 * Wraps a single android.os.Message, null until set, behind a plain getter and setter.
 */
package cn.com.elrotor.loginutil.model;

import android.os.Message;

/**
 * 用于登录接口返回
 *
 */

public class LoginMessage {

    Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
