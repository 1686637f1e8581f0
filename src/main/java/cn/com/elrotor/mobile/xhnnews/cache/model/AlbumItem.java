/*
 * Album entry persisted through ORMLite field annotations, with a content check that compares
 * entries while ignoring the generated ID.
 */
package cn.com.elrotor.mobile.xhnnews.cache.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class AlbumItem implements Serializable {
    private static final long serialVersionUID = -1295377746168317698L;

    @DatabaseField(generatedId = true)
    public int ID;

    @DatabaseField
    public String forID;

    //标题
    @DatabaseField
    public String Title = "";

    //图片
    @DatabaseField
    public String ImageUrl = "";

    //内容
    @DatabaseField
    public String Content = "";

    //图集ID
    @DatabaseField
    public String TujiID;

    /**
     * Compares every stored field except ID; forID and TujiID have no default and start null, so a
     * null there on this object throws NullPointerException.
     */
    public boolean isSameContent(AlbumItem other) {
        return Title.equals(other.Title) &&
                ImageUrl.equals(other.ImageUrl) &&
                Content.equals(other.Content) &&
                forID.equals(other.forID) &&
                TujiID.equals(other.TujiID);
    }
}
