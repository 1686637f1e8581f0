/*
 * Stores one comment on a news item as an ORMLite row; equality ignores the generated ID, so a
 * loaded row equals a freshly built comment with the same column values.
 */
package cn.com.elrotor.mobile.wxhn.news.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Objects;

/**
 * 新闻评论（表 commentfornews）
 */
public class CommentForNews implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    public int ID;
    /**
     * Text columns start as empty strings, so a column that is never assigned is stored as ""
     * rather than null.
     */
    @DatabaseField
    public String CommentID = "";
    @DatabaseField
    public String username = "";
    @DatabaseField
    public String avator = "";
    @DatabaseField
    public String content = "";
    @DatabaseField
    public String forID = "";
    //评论时间
    @DatabaseField
    public String addtime = "";

    /**
     * Compares every column except the generated ID.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CommentForNews)) {
            return false;
        }
        CommentForNews c = (CommentForNews) o;
        return Objects.equals(CommentID, c.CommentID) && Objects.equals(username, c.username)
                && Objects.equals(avator, c.avator) && Objects.equals(content, c.content)
                && Objects.equals(forID, c.forID) && Objects.equals(addtime, c.addtime);
    }

    @Override
    public int hashCode() {
        // Hashes only CommentID and forID; both are compared in equals, so equal comments always
        // hash alike.
        return Objects.hash(CommentID, forID);
    }
}
