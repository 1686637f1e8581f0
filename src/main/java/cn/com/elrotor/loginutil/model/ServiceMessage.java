/*
 * Wraps one android.os.Message, null until set, with a plain getter and setter.
 */
package cn.com.elrotor.loginutil.model;

import android.os.Message;

public class ServiceMessage {

    Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
