/*
 * Fetches the video channel menu from the cloud API and keeps a local copy of the tabs. The
 * request runs on an IO thread and its results arrive on the main thread. A success goes to the
 * caller and then replaces the cached tabs. A failure is answered with the cached tabs wrapped
 * around the error.
 */
package cn.com.elrotor.mobile.xhnmedia.video;

import android.content.Context;

import cn.com.elrotor.mobile.commonutil.base.BaseCallbackInterface;
import cn.com.elrotor.mobile.commonutil.base.BaseModel;
import cn.com.elrotor.mobile.network.BaseObserver;
import cn.com.elrotor.mobile.network.ApiError;
import cn.com.elrotor.mobile.network.HttpClient2;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.xhnmedia.db.MediaDatabaseHelper;
import cn.com.elrotor.mobile.xhnmedia.video.bean.VideoChannelPackage;
import cn.com.elrotor.mobile.xhnmedia.video.entity.VideoTab;
import cn.com.elrotor.mobile.xhnmedia.video.api.VideoApi;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class VideoModel extends BaseModel {

    public VideoModel(Context context) {
        create(context);
    }

    public void fetchVideoChannels(final BaseCallbackInterface<VideoChannelPackage> callback) {
        // 参数
        Map<String, String> params = CloudConstants.buildCommonParams();

        HttpClient2.getGsonService(CloudConstants.APP_API_BASE, VideoApi.class)
                .fetchVideoMenu(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VideoChannelPackage>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        VideoModel.this.addDisposable(d);
                    }

                    @Override
                    public void onSuccess(VideoChannelPackage pojo) {
                        // The caller is told first and the cache is written afterwards, so the
                        // view already has the fresh list if the database work that follows
                        // throws.
                        callback.onSuccess(pojo);

                        // A response without a list leaves the old cache untouched, but a non-null
                        // empty list still clears it.
                        if (pojo.list != null) {
                            RuntimeExceptionDao<VideoTab, String> tabRuntimeExceptionDaos = MediaDatabaseHelper.getInstance(VideoModel.this.context).getDBDao(VideoTab.class);
                            List<VideoTab> tabs = tabRuntimeExceptionDaos.queryForAll();
                            // All old rows are deleted before the new ones are inserted, so the
                            // table holds only the latest menu. Because of observeOn, these writes
                            // run on the main thread.
                            tabRuntimeExceptionDaos.delete(tabs);// 清除老的缓存数据
                            tabRuntimeExceptionDaos.create(pojo.list);
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        RuntimeExceptionDao<VideoTab, String> tabRuntimeExceptionDaos = MediaDatabaseHelper.getInstance(VideoModel.this.context).getDBDao(VideoTab.class);
                        List<VideoTab> tabs = tabRuntimeExceptionDaos.queryForAll();
                        // The error is wrapped in a package whose list is whatever was cached
                        // last, possibly empty, so the caller can still show tabs when the request
                        // fails.
                        VideoChannelPackage videoChannelPackage = new VideoChannelPackage(error);
                        videoChannelPackage.list = tabs;
                        callback.onFailure(videoChannelPackage);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }
}
