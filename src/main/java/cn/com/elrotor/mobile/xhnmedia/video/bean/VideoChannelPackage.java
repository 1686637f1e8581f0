/*
 * Carries the video channel list returned by getVideoMenu, together with the status fields it
 * inherits from ApiError.
 */
package cn.com.elrotor.mobile.xhnmedia.video.bean;

import cn.com.elrotor.mobile.network.ApiError;
import cn.com.elrotor.mobile.xhnmedia.video.entity.VideoTab;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 视频栏目列表，getVideoMenu 的返回。
 */
public class VideoChannelPackage extends ApiError {

    /**
     * Copies only statecode, ErrorID and message, so list stays null on this path.
     */
    public VideoChannelPackage(ApiError apiError) {
        super(apiError.statecode, apiError.ErrorID, apiError.message);
    }

    @SerializedName("data")
    public List<VideoTab> list;
}
