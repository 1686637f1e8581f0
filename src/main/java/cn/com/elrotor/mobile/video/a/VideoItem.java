/*
 * One playable variant of a video: URL, size, duration, and a definition code compared against the
 * three DEFINITION constants.
 */
package cn.com.elrotor.mobile.video.a;

import java.io.Serializable;

public class VideoItem implements Serializable {
    public static final int DEFINITION_LOW = 210; //流畅
    public static final int DEFINITION_MEDIUM = 220; //高清
    public static final int DEFINITION_HIGH = 230; //超清
    public String url;
    public int definition;  //清晰度
    public int width;
    public int height;
    public int duration; //时长
}
