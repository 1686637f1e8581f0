/*
 * Fetches two server lists for the audio screen, today's news and the radio list, and hands each
 * result to a BaseCallbackInterface. Both requests start from ApiConstants.buildBaseParams with an
 * action key added. They run on the IO scheduler and deliver on the Android main thread, so
 * callbacks can update views. Failures reach the callback as a package built from the error, and
 * each subscription is handed to BaseModel through addDisposable.
 */
package cn.com.elrotor.mobile.xhnmedia.audio;

import cn.com.elrotor.mobile.commonutil.base.BaseCallbackInterface;
import cn.com.elrotor.mobile.commonutil.base.BaseModel;
import cn.com.elrotor.mobile.network.ApiError;
import cn.com.elrotor.mobile.network.BaseObserver;
import cn.com.elrotor.mobile.network.HttpClient2;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.xhnmedia.audio.api.PushApi;
import cn.com.elrotor.mobile.xhnmedia.audio.api.PushNewsApi;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.RadioPackage;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.TodayNewsPackage;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AudioModel extends BaseModel {

    /**
     * The params map holds strings, so page and size are converted. Page 2 and size 10 are sent as
     * page="2" and size="10" with action get_news_today.
     */
    public void loadTodayNews(int page, int size, final BaseCallbackInterface<TodayNewsPackage> callback){
        Map<String, String> params = ApiConstants.buildBaseParams();
        params.put("action", "get_news_today");
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));

        // The Gson service converts the reply straight into TodayNewsPackage, so no manual JSON
        // reading is needed, unlike loadRadio.
        HttpClient2.getDefaultGsonService(PushNewsApi.class).postTodayNews(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TodayNewsPackage>() {
                    @Override
                    public void onSuccess(TodayNewsPackage tnp) {
                        callback.onSuccess(tnp);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // The error is wrapped in a TodayNewsPackage so the callback gets one type
                        // for both outcomes.
                        callback.onFailure(new TodayNewsPackage(error));
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is registered with BaseModel as soon as the request
                        // starts.
                        addDisposable(d);
                    }
                });
    }

    public void loadRadio(final BaseCallbackInterface<RadioPackage> callback) {
        String action = "get_qingting_fm";
        Map<String, String> params = ApiConstants.buildBaseParams();
        params.put("action", action);
        // The scalars service returns the raw body as a String, so onSuccess parses it by hand to
        // read statecode next to the data object.
        HttpClient2.getDefaultScalarsService(PushApi.class).postPush(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    public void onSuccess(String s) {
                        RadioPackage rp;
                        JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();
                        // statecode sits at the top level and the radio fields sit under data. So
                        // data is converted to RadioPackage and the code is copied in afterwards.
                        // A statecode of 1 sends the package to onSuccess; any other value sends a
                        // new failure package.
                        int state = jsonObject.get("statecode").getAsInt();
                        JsonObject json_listobj = jsonObject.get("data").getAsJsonObject();
                        Gson gson = new Gson();
                        rp = gson.fromJson(json_listobj, RadioPackage.class);
                        rp.statecode = state;
                        if (state == 1) {
                            callback.onSuccess(rp);
                        }
                        else{
                            // The parsed package is dropped on this path; the callback gets a
                            // fresh RadioPackage built from fixed values and a message.
                            callback.onFailure(new RadioPackage(0,0,"加载失败！"));
                        }
                    }

                    @Override
                    public void onFailure(ApiError error ){
                        callback.onFailure(new RadioPackage(error));
                    }

                    @Override
                    public void onFinish(){
                        callback.onFinish();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                });
    }

}
