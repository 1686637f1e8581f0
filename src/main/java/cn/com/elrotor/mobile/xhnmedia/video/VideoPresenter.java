/*
 * Connects the video view to VideoModel: loadVideos requests the channel menu and sends each
 * outcome to one view callback.
 */
package cn.com.elrotor.mobile.xhnmedia.video;

import android.content.Context;

import cn.com.elrotor.mobile.commonutil.base.BaseCallbackInterface;
import cn.com.elrotor.mobile.commonutil.base.BasePresenter;
import cn.com.elrotor.mobile.xhnmedia.video.bean.VideoChannelPackage;

public class VideoPresenter extends BasePresenter<VideoContract.View2> implements VideoContract.Presenter {

    private VideoModel model;

    public VideoPresenter(Context context, VideoContract.View2 view) {
        // The view is attached before the model exists, so it is in place when any model callback
        // arrives.
        attachView(view);
        model = new VideoModel(context);
    }

    @Override
    public void loadVideos() {
        model.fetchVideoChannels(new BaseCallbackInterface<VideoChannelPackage>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(VideoChannelPackage videoChannelPackage) {
                handleSuccess(videoChannelPackage);
            }

            public void handleSuccess(VideoChannelPackage videoChannelPackage) {
                // A null or empty list from a successful response becomes showNoData; for example,
                // a list of three tabs goes to showVideos.
                if (videoChannelPackage.list != null && videoChannelPackage.list.size() > 0) {
                    view.showVideos(videoChannelPackage.list);
                }
                else {
                    view.showNoData();
                }
            }

            @Override
            public void onFailure(VideoChannelPackage videoChannelPackage) {
                handleFailure(videoChannelPackage);
            }

            public void handleFailure(VideoChannelPackage videoChannelPackage) {
                // A failure passes the cached list and the message straight to the view, without
                // checking whether the list is empty.
                view.showVideosWithMessage(videoChannelPackage.list, videoChannelPackage.message);
            }
        });
    }

}
