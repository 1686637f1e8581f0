package cn.com.elrotor.loginutil.model;

import android.os.Message;

/**
 * 获取用户信息
 *
 */

public class UserInfoMessage {

    /**
     * Wraps the user info reply Message; message is null until setMessage is called.
     */
    Message message;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
