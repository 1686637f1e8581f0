/*
 * Serializable result of parsing one video: title, cover, the chosen default item and every
 * variant. items and defaultItem stay null until set.
 */
package cn.com.elrotor.mobile.video.a;

import java.io.Serializable;
import java.util.List;

/**
 *  视频播放信息
 */
public class VideoInfo implements Serializable {
    public String cover;  //封面图
    public String title;   // 标题
    public VideoItem defaultItem;  //默认选中项
    public List<VideoItem> items; //所有播放信息
    public VideoInfo() {
        title = "";
        cover = "";
    }
}
