/*
 * Plain getter and setter holder for a code lookup's type, title, description and URL; because it
 * is Serializable, it can travel in Intent extras or a Bundle.
 */
package cn.com.elrotor.mobile.wxhn.main.db;

import java.io.Serializable;

/**
 * 短码（口令）查询结果
 */
public class CodeXhn implements Serializable {
    /**
     * Declared explicitly so the serialized form does not depend on the computed default id.
     */
    private static final long serialVersionUID = 1L;

    private int type;
    private String title;
    private String desc;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
