/*
 * Declares the contract between the video channel screen and its presenter: the presenter's
 * loadVideos fetches channels and the view answers through one of its three display callbacks.
 */
package cn.com.elrotor.mobile.xhnmedia.video;

import cn.com.elrotor.mobile.commonutil.base.BasePresenterInterface;
import cn.com.elrotor.mobile.commonutil.base.BaseViewInterface;
import cn.com.elrotor.mobile.xhnmedia.video.entity.VideoTab;

import java.util.List;

import org.json.JSONException;

public interface VideoContract {
    interface View2 extends BaseViewInterface {
        void showVideos(List<VideoTab> list);

        void showVideosWithMessage(List<VideoTab> list, String message);

        void showNoData();
    }

    interface Presenter extends BasePresenterInterface<View2> {
        void loadVideos() throws JSONException;
    }
}
