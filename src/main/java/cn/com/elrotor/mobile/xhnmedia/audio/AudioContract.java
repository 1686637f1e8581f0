/*
 * Defines what the audio screen's view and presenter offer each other. The presenter's load
 * methods fetch today's news, the radio list, a token, a media center and pages of programs that
 * need the token. The results come back through the view's show methods.
 */
package cn.com.elrotor.mobile.xhnmedia.audio;

import cn.com.elrotor.mobile.commonutil.base.BasePresenterInterface;
import cn.com.elrotor.mobile.commonutil.base.BaseViewInterface;
import cn.com.elrotor.mobile.soundlibrary.entity.QingtingData;
import cn.com.elrotor.mobile.soundlibrary.entity.Radio;
import cn.com.elrotor.mobile.soundlibrary.entity.TodayNews;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.QingtingMediaCenter;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.QingtingToken;

import java.util.List;

public interface AudioContract {

    interface AudioViewInterface extends BaseViewInterface {
        void showLoading();
        void hideLoading();
        void showMessage(String msg);
        void showTodayNews(List<TodayNews> list);
        void showRadioList(List<Radio> list);
        void showQingtingToken(QingtingToken token);
        /**
         * total is passed next to the page's list as a separate count; list holds only the
         * programs of the requested page.
         */
        void showQingtingData(List<QingtingData> list, int total);
        void showQingtingError(String msg);
        void showMediaCenter(QingtingMediaCenter msg);
        void showToast(String msg);
    }

    interface AudioPresenterInterface extends BasePresenterInterface<AudioViewInterface> {
        void loadTodayNews(int page, int size);
        void loadRadioList();
        void loadQingtingToken();
        /**
         * categoryId, page and count pick one slice of programs. AudioPresenter ignores the call
         * when categoryId is not positive, or when the token is null or has an empty access_token.
         */
        void loadQingtingData(int categoryId, int type, int page, int count, QingtingToken token);
        void loadMediaCenter(QingtingToken token);
    }
}
