/*
 * Cached image metadata tied to an owning item through forID, with a generated row key ID that is
 * separate from the image's own IMGID.
 */
package cn.com.elrotor.mobile.xhnnews.cache.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ImageRecord implements Serializable {
    private static final long SERIAL_ID = -1295377746168317698L;
    @DatabaseField(generatedId = true)
    public int ID;
    @DatabaseField
    public int IMGID;
    @DatabaseField
    public String url;
    @DatabaseField
    public int width;
    @DatabaseField
    public int height;
    @DatabaseField
    public int size;
    @DatabaseField
    public String type;
    @DatabaseField
    public String ref;
    @DatabaseField
    public String forID;

    /**
     * Compares all persisted fields except the generated ID. The String fields have no default, so
     * each must be assigned on the receiver before this is called.
     */
    public boolean isSameAs(ImageRecord imageRecord) {
        return IMGID == imageRecord.IMGID && url.equals(imageRecord.url) && width == imageRecord.width && height == imageRecord.height && size == imageRecord.size && type.equals(imageRecord.type) && ref.equals(imageRecord.ref) && forID.equals(imageRecord.forID);
    }
}
