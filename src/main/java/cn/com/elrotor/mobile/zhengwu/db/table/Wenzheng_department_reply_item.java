package cn.com.elrotor.mobile.zhengwu.db.table;

import com.j256.ormlite.field.DatabaseField;

/**
 * 部门回复项: one question a department replied to (getreplylist); a followed question's fields
 * plus the reply's action and id.
 */
public class Wenzheng_department_reply_item extends My_wenzheng_follow {
    @DatabaseField
    private String action = "";
    @DatabaseField
    private String _id = "";

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
