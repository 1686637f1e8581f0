/*
 * Serializable channel tab stored in the local database, with a generated id and class id and
 * title columns.
 */
package cn.com.elrotor.mobile.xhnmedia.video.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class VideoTab implements Serializable {
    private static final long serialVersionUID = 5854697860793117923L;
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String classid = "";
    @DatabaseField
    public String title = "";
    
    /**
     * Compares titles with equals; a null argument throws.
     */
    public boolean hasSameTitle(VideoTab another) {
        return this.title.equals(another.title);
    }
}
