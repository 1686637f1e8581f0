/*
 * Cached news column row, keyed by the server's classid, that holds display and ordering
 * attributes behind getters and setters. isSameAs compares the display attributes other than the
 * key.
 */
package cn.com.elrotor.mobile.xhnnews.cache.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

public class NewsColumn implements Serializable {
    private static final long SERIAL_ID = 5854697860793117923L;

    /**
     * Primary key supplied by the caller rather than generated; it stays -1 until set.
     */
    @DatabaseField(id = true)
    private int classid = -1;
    @DatabaseField
    private String title = "";
    @DatabaseField
    private int noLogin = 0;
    @DatabaseField
    private int defult = 0;
    /**
     * Both ordering fields default to 99, so a column stored without an explicit position carries
     * that value in each of them.
     */
    @DatabaseField
    private int dingyue_orders = 99;
    @DatabaseField
    private int orders = 99;
    @DatabaseField
    private int flag = 0;
    @DatabaseField
    private String lbo = "";
    @DatabaseField
    private int isNew = 0;
    @DatabaseField
    private String type = "";
    @DatabaseField
    private int isArea = 0;
    @DatabaseField
    private String Image = "";
    @DatabaseField
    private String parent_title = "";

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDefult() {
        return defult;
    }

    public void setDefult(int defult) {
        this.defult = defult;
    }

    public int getDingyueOrders() {
        return dingyue_orders;
    }

    public void setDingyueOrders(int dingyue_orders) {
        this.dingyue_orders = dingyue_orders;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getLbo() {
        return lbo;
    }

    public void setLbo(String lbo) {
        this.lbo = lbo;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsArea() {
        return isArea;
    }

    public void setIsArea(int isArea) {
        this.isArea = isArea;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public int getNoLogin() {
        return noLogin;
    }

    public void setNoLogin(int isNoLogin) {
        noLogin = isNoLogin;
    }

    public String getParentTitle() {
        return parent_title;
    }

    public void setParentTitle(String parentTitle) {
        parent_title = parentTitle;
    }

    /**
     * Has no DatabaseField annotation, so OrmLite neither stores nor restores it, and it is null
     * after a load until setChildren is called.
     */
    private List<NewsColumn> children;

    public List<NewsColumn> getChildren() {
        return children;
    }

    public void setChildren(List<NewsColumn> children) {
        this.children = children;
    }

    public boolean isSameAs(NewsColumn column) {
        // Leaves out classid, noLogin, dingyue_orders, isNew, isArea and children, so a change to
        // only those fields still counts as the same column. For example, two columns that differ
        // only in dingyue_orders, 3 versus 5, compare equal.
        return title.equals(column.title) && flag == column.flag && defult == column.defult && type.equals(column.type) && lbo.equals(column.lbo)
                && Image.equals(column.Image) && parent_title.equals(column.parent_title) && orders == column.orders;
    }
}
