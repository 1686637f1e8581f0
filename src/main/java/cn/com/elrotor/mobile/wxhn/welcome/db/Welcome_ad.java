/*
 * Holds one launch-screen ad as an ORMLite row with a generated key and a hasShow flag. equals and
 * hashCode cover the same seven server fields, so a newly parsed ad matches its stored copy even
 * when their ID and hasShow differ.
 */
package cn.com.elrotor.mobile.wxhn.welcome.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Objects;

/**
 * 启动页广告
 */
public class Welcome_ad implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database when the row is created; a new object holds 0 until then.
     */
    @DatabaseField(generatedId = true)
    public int ID;
    //图片
    @DatabaseField
    public String ImageUrl = "";
    //链接
    @DatabaseField
    public String url = "";
    @DatabaseField
    public int type;
    @DatabaseField
    public int direct;
    @DatabaseField
    public int banner;
    @DatabaseField
    public int width;
    @DatabaseField
    public int height;
    //是否已展示
    @DatabaseField(columnName = "hasShow")
    public boolean hasShow;

    /**
     * Compares the fields the server sends; ID and hasShow are local.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is also false for null, so equals(null) returns false without a separate
        // check.
        if (!(o instanceof Welcome_ad)) {
            return false;
        }
        Welcome_ad ad = (Welcome_ad) o;
        // Objects.equals accepts null on either side, so an ad whose ImageUrl or url was set to
        // null still compares without throwing.
        return Objects.equals(ImageUrl, ad.ImageUrl) && Objects.equals(url, ad.url) && type == ad.type
                && direct == ad.direct && banner == ad.banner && width == ad.width && height == ad.height;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so ads that are equal land in the same
        // HashSet or HashMap bucket.
        return Objects.hash(ImageUrl, url, type, direct, banner, width, height);
    }
}
