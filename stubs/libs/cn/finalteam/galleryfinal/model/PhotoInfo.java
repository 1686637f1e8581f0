/*
 * Stand-in for GalleryFinal's PhotoInfo (cn.finalteam.galleryfinal.model), written from the app's
 * callers: one picked picture, known by the path of its file.
 */
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {

    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
