/*
 * Groups a category name, an isNew flag and its child columns. Only setters exist, and childList
 * keeps the list it is given rather than a copy.
 */
package cn.com.elrotor.mobile.wxhn.news.db.dingyue;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目分类及其下的栏目
 */
public class Dingyue_parent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int isNew;
    private List<Dingyue_list> childList;

    public void setName(String name) {
        this.name = name;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setChildList(List<Dingyue_list> childList) {
        this.childList = childList;
    }
}
