/*
 * Drives the audio screen: each load method calls AudioModel or QingtingModel and turns the
 * callback result into calls on the attached view. The view is attached in the constructor.
 * detachView calls destory on both models before the base class detaches. loadQingtingToken has to
 * deliver a token first, since loadMediaCenter and loadQingtingData return early unless given a
 * token with a non-empty access_token. Only news and program requests toggle the loading
 * indicator, and every onFinish is empty.
 */
package cn.com.elrotor.mobile.xhnmedia.audio;

import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.base.BaseCallbackInterface;
import cn.com.elrotor.mobile.commonutil.base.BasePresenter;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.QingtingDataPackage;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.QingtingMediaCenter;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.QingtingToken;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.RadioPackage;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.TodayNewsPackage;

public class AudioPresenter extends BasePresenter<AudioContract.AudioViewInterface>
        implements AudioContract.AudioPresenterInterface {
    private AudioModel model;
    private QingtingModel qingtingModel;

    /**
     * Each presenter creates its own pair of models, so its requests stay separate from other
     * screens.
     */
    public AudioPresenter(AudioContract.AudioViewInterface view) {
        this.attachView(view);
        model = new AudioModel();
        qingtingModel = new QingtingModel();
    }


    @Override
    public void loadTodayNews(int page, int size) {
        // The indicator is cleared in both handleSuccess and handleFailure, so it goes away
        // whichever way the request ends.
        view.showLoading();
        model.loadTodayNews(page, size, new BaseCallbackInterface<TodayNewsPackage>() {
            @Override
            public void onSuccess(TodayNewsPackage tnp) {
                handleSuccess(tnp);
            }

            @Override
            public void onFailure(TodayNewsPackage tnp) {
                handleFailure(tnp);
            }

            @Override
            public void onFinish() {

            }

            public void handleSuccess(TodayNewsPackage tnp){
                view.showTodayNews(tnp.list);
                view.hideLoading();
            }

            // The same message goes to both showMessage and showToast before the indicator is
            // hidden.
            public void handleFailure(TodayNewsPackage tnp){
                view.showMessage(tnp.message);
                view.showToast(tnp.message);
                view.hideLoading();
            }
        });
    }

    @Override
    public void loadRadioList() {
        // No loading indicator is shown for the radio list, unlike loadTodayNews.
        model.loadRadio(new BaseCallbackInterface<RadioPackage>() {
            @Override
            public void onSuccess(RadioPackage rp) {
                handleSuccess(rp);
            }

            @Override
            public void onFailure(RadioPackage rp) {
                handleFailure(rp);
            }

            @Override
            public void onFinish() {

            }

            public void handleSuccess(RadioPackage rp){
                view.showRadioList(rp.list);
            }

            public void handleFailure(RadioPackage rp){

            }
        });
    }

    @Override
    public void loadQingtingToken() {
        qingtingModel.requestToken(new BaseCallbackInterface<QingtingToken>() {
            @Override
            public void onSuccess(QingtingToken token) {
                handleSuccess(token);
            }

            @Override
            public void onFailure(QingtingToken token) {
                handleFailure(token);
            }

            @Override
            public void onFinish() {

            }

            // The view receives the token, and loadMediaCenter and loadQingtingData need it passed
            // back in.
            public void handleSuccess(QingtingToken token){
                view.showQingtingToken(token);
            }

            public void handleFailure(QingtingToken token){
                // A failed token request is only logged under the qingting tag; the view gets no
                // call.
                LogUtils.logDebugWithTag("qingting", "get access_token fail " + token.error);
            }
        });
    }

    @Override
    public void loadMediaCenter(QingtingToken token) {
        // A missing token or an empty access_token ends the call with no request and no view
        // update.
        if (null == token) {
            return;
        }
        if (null != token && TextUtils.isEmpty(token.access_token)) {
            return;
        }
        qingtingModel.requestMediaCenter(token.access_token, new BaseCallbackInterface<QingtingMediaCenter>() {
            @Override
            public void onSuccess(QingtingMediaCenter qingtingMediaCenter) {
                handleSuccess(qingtingMediaCenter);
            }

            @Override
            public void onFailure(QingtingMediaCenter qingtingMediaCenter) {
                handleFailure(qingtingMediaCenter);
            }

            @Override
            public void onFinish() {

            }

            public void handleSuccess(QingtingMediaCenter mediaCenter) {
                view.showMediaCenter(mediaCenter);
            }

            public void handleFailure(QingtingMediaCenter mediaCenter) {
            }
        });
    }

    @Override
    public void loadQingtingData(int categoryId, int type, int page, int count, QingtingToken token) {
        // The guards run before showLoading, so a rejected call never shows the indicator. For
        // example, categoryId 0 or a token with an empty access_token returns at once.
        if (categoryId <= 0) {
            return;
        }
        if (null == token) {
            return;
        }
        if (null != token && TextUtils.isEmpty(token.access_token)) {
            return;
        }
        view.showLoading();
        qingtingModel.requestQingtingData(categoryId, type, page, count, token.access_token, new BaseCallbackInterface<QingtingDataPackage>() {
            @Override
            public void onSuccess(QingtingDataPackage qdp) {
                handleSuccess(qdp);
            }

            @Override
            public void onFailure(QingtingDataPackage qdp) {
                handleFailure(qdp);
            }

            @Override
            public void onFinish() {

            }

            public void handleSuccess(QingtingDataPackage qdp) {
                // The page's list and the package's total are passed together, then the indicator
                // is hidden.
                view.showQingtingData(qdp.list, qdp.total);
                view.hideLoading();
            }

            public void handleFailure(QingtingDataPackage qdp) {
                // Here hideLoading comes between the error and the toast; the order only decides
                // which view call runs first.
                view.showQingtingError(qdp.errormsg);
                view.hideLoading();
                view.showToast(qdp.errormsg);
            }
        });
    }

    @Override
    public void detachView() {
        // Both models are released before super.detachView, while the view is still attached.
        model.destory();
        qingtingModel.destory();
        super.detachView();
    }
}
