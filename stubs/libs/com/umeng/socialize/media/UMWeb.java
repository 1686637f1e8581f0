/*
 * Stand-in for the Umeng share SDK's web-page media (com.umeng.socialize.media.UMWeb, seen in the
 * tree under its obfuscated name com.umeng.socialize.media.k), which no registry serves. Written
 * from SharePopupWindow.shareToPlatform: url, title, thumbnail and description of a shared page.
 */
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;
    private String title;
    private UMImage thumb;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "UMWeb(url=" + url + ", title=" + title + ", thumb=" + thumb + ", description=" + description + ")";
    }
}
