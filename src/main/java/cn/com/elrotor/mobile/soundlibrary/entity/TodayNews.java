/*
 * Holds a news item's ID, title, content and picture as public String fields, with getters and
 * setters that read and write those same fields.
 */
package cn.com.elrotor.mobile.soundlibrary.entity;

public class TodayNews {
    public String ID;
    public String Title;
    public String Content;

    public String pic;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}
