/*
 * Wraps three QingtingApi calls: fetching an access token, looking up a media center, and paging a
 * category's programs. The last two take the token as an argument. Each call runs on the IO
 * scheduler, delivers on the main thread and gets the raw response string, which is parsed here
 * with Gson. Results reach the caller through BaseCallbackInterface. Failures are wrapped in the
 * same result type carrying a message, and each subscription is passed to addDisposable.
 */
package cn.com.elrotor.mobile.xhnmedia.audio;

import cn.com.elrotor.mobile.commonutil.base.BaseCallbackInterface;
import cn.com.elrotor.mobile.commonutil.base.BaseModel;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.network.ApiError;
import cn.com.elrotor.mobile.network.BaseObserver;
import cn.com.elrotor.mobile.network.HttpClient2;
import cn.com.elrotor.mobile.soundlibrary.entity.QingtingData;
import cn.com.elrotor.mobile.xhnmedia.audio.api.QingtingApi;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.QingtingDataPackage;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.QingtingMediaCenter;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.QingtingToken;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class QingtingModel extends BaseModel {

    /**
     * 获取access_token
     */
    public void requestToken(final BaseCallbackInterface<QingtingToken> callback) {
        // The scalars service returns the body as a string, so the presence of access_token can be
        // checked before any parsing.
        HttpClient2.getBaseScalarsService(QingtingApi.class).fetchToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // 响应中含access_token时不输出原文
                        LogUtils.logDebugWithTag("qingting", s.contains("access_token") ? "access_token received" : s);
                        // A substring test picks the branch: a body containing access_token is
                        // converted into QingtingToken as success. Otherwise an error field, when
                        // present, replaces the default message.
                        if (s.contains("access_token")) {
                            Gson gson = new Gson();
                            QingtingToken token = gson.fromJson(s, QingtingToken.class);
                            callback.onSuccess(token);
                        }
                        else {
                            // Default message, kept when the body contains neither access_token
                            // nor error.
                            String errorMsg = "抱歉，出错了...";
                            if (s.contains("error")) {
                                JsonParser parser = new JsonParser();
                                JsonObject json = parser.parse(s).getAsJsonObject();
                                errorMsg = json.get("error").getAsString();
                            }
                            callback.onFailure(new QingtingToken(errorMsg));
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // Network or HTTP failures also arrive as a QingtingToken, carrying
                        // ApiError.message as its error.
                        callback.onFailure(new QingtingToken(error.message));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // The subscription is handed to BaseModel as soon as it starts.
                        addDisposable(disposable);
                    }
                });
    }

    /**
     * 获取mediacenter
     */
    public void requestMediaCenter(String access_token, final BaseCallbackInterface<QingtingMediaCenter> callback) {
        // access_token is passed straight to fetchMediaCenter.
        HttpClient2.getBaseScalarsService(QingtingApi.class).fetchMediaCenter(access_token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtils.logDebugWithTag("qingting", s);
                        JsonParser parser = new JsonParser();
                        JsonObject json = parser.parse(s).getAsJsonObject();
                        // errorno 0 means success; any other value sends errormsg to onFailure.
                        // Both fields are read before branching.
                        int errorno = json.get("errorno").getAsInt();
                        String errormsg = json.get("errormsg").getAsString();
                        if (0 == errorno) {
                            // The media center sits at data.storedaudio_m4a.mediacenters, and only
                            // the first element of that array is converted into
                            // QingtingMediaCenter.
                            JsonObject data = json.getAsJsonObject("data");
                            JsonObject storedaudio_m4a = data.getAsJsonObject("storedaudio_m4a");
                            JsonArray mediacenters = storedaudio_m4a.getAsJsonArray("mediacenters");
                            JsonElement mediacenter = mediacenters.get(0);
                            Gson gson = new Gson();
                            QingtingMediaCenter mediaCenter = gson.fromJson(mediacenter, QingtingMediaCenter.class);
                            callback.onSuccess(mediaCenter);
                        }
                        else {
                            callback.onFailure(new QingtingMediaCenter(errormsg));
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // Transport errors reach the callback as a QingtingMediaCenter holding
                        // ApiError.message.
                        callback.onFailure(new QingtingMediaCenter(error.message));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }
                });
    }

    /**
     * 根据栏目id、类型等信息获取radio课程列表
     */
    public void requestQingtingData(int categoryId, int type, int page, int count, String accessToken, final BaseCallbackInterface<QingtingDataPackage> callback) {
        // categoryId, type, page, count and the token go to fetchPrograms unchanged.
        // AudioPresenter has already turned away a non-positive categoryId and a missing token.
        HttpClient2.getBaseScalarsService(QingtingApi.class).fetchPrograms(categoryId, type, page, count, accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtils.logDebugWithTag("qingting", s);
                        JsonParser parser = new JsonParser();
                        JsonElement element = parser.parse(s);
                        QingtingDataPackage qdp;
                        Gson gson = new Gson();
                        // Gson first fills the package's top-level fields such as errorno and
                        // errormsg. The program list is then built by hand from the data array.
                        qdp = gson.fromJson(element, QingtingDataPackage.class);
                        if (0 == qdp.errorno) {
                            JsonObject json_obj = element.getAsJsonObject();
                            JsonArray data = json_obj.getAsJsonArray("data");
                            // Each element of data becomes one QingtingData: id, title and
                            // update_time come from the item, duration from its mediainfo, and
                            // file_path from the first entry of mediainfo.bitrates_url. With 20
                            // items, 20 entries are added to qdp.list in server order.
                            for (int i = 0; i < data.size(); i ++) {
                                QingtingData qtd = new QingtingData();
                                JsonObject data_i = data.get(i).getAsJsonObject();
                                qtd.id = data_i.get("id").getAsInt();
                                qtd.title = data_i.get("title").getAsString();
                                qtd.update_time = data_i.get("update_time").getAsString();
                                JsonObject mediainfo = data_i.getAsJsonObject("mediainfo");
                                qtd.duration = mediainfo.get("duration").getAsInt();
                                JsonArray bitrates_url = mediainfo.getAsJsonArray("bitrates_url");
                                JsonObject bitrate1 = bitrates_url.get(0).getAsJsonObject();
                                qtd.file_path = bitrate1.get("file_path").getAsString();
                                qdp.list.add(qtd);
                            }
                            callback.onSuccess(qdp);
                        }
                        else {
                            // A new package carrying only errormsg is sent rather than the parsed
                            // one.
                            callback.onFailure(new QingtingDataPackage(qdp.errormsg));
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // Network or HTTP errors use the same package type, holding
                        // ApiError.message.
                        callback.onFailure(new QingtingDataPackage(error.message));
                    }

                    @Override
                    public void onFinish() {
                        // onFinish is forwarded for every request; AudioPresenter's handlers for
                        // it are empty.
                        callback.onFinish();
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        addDisposable(disposable);
                    }
                });
        }
}
