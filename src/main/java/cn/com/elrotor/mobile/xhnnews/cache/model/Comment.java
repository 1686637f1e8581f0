/*
 * Cached user comment, linked to its item through forID and stored under a generated row key.
 */
package cn.com.elrotor.mobile.xhnnews.cache.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Comment implements Serializable {
    private static final long SERIAL_ID = -5437175582617074785L;

    @DatabaseField(generatedId = true)
    public int ID;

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
    @DatabaseField
    public long addtime;

    /**
     * The generated ID is excluded, so a new instance matches a stored one when CommentID, author,
     * avatar, time, text and forID all agree.
     */
    public boolean isSameAs(Comment other) {
        return CommentID.equals(other.CommentID) && username.equals(other.username) && addtime == other.addtime && avator.equals(other.avator) && content.equals(other.content) && forID.equals(other.forID);
    }
}
