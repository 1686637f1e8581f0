/*
 * Calls a Retrofit API created by HttpClient2 against the backend started in setUp and collects
 * results through a BaseObserver. Successes land in results as models, failures as their message
 * strings, and each call bumps finished. Both lists are fields, so each test sees only its own
 * call.
 */
package cn.com.elrotor.mobile.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.xhnmedia.audio.api.PushNewsApi;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.TodayNewsPackage;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.Backend;

/** Retrofit calls through HttpClient2 against the backend stand-in, unwrapped by BaseObserver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClient2Test {

    /**
     * JUnit uses a new instance per test, so results and finished start empty and at zero.
     */
    private final List<Object> results = new ArrayList<>();
    private int finished;

    @Before
    public void setUp() {
        Backend.start();
        // Must run before getDefaultGsonService, which the post helper calls.
        HttpClient2.init(RuntimeEnvironment.getApplication(), false, "", "");
    }

    /**
     * Adds the action and a page of size 2 to the base parameters, so the action alone decides
     * success or failure.
     */
    private void post(String action) {
        Map<String, String> params = ApiConstants.buildBaseParams();
        params.put("action", action);
        params.put("page", "0");
        params.put("size", "2");
        HttpClient2.getDefaultGsonService(PushNewsApi.class).postTodayNews(params)
                .subscribe(new BaseObserver<TodayNewsPackage>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(TodayNewsPackage model) {
                        results.add(model);
                    }

                    @Override
                    public void onFailure(ApiError model) {
                        results.add(model.message);
                    }

                    @Override
                    public void onFinish() {
                        finished++;
                    }
                });
    }

    @Test
    public void todayNewsArriveAsOnePageOfModels() {
        post("get_news_today");
        // finished is already 1 when post returns, so the call completed before the assertion ran.
        assertEquals(1, finished);
        TodayNewsPackage page = (TodayNewsPackage) results.get(0);
        assertEquals(1, page.statecode);
        // Two items match the requested size.
        assertEquals(2, page.list.size());
        assertNotNull(page.list.get(0));
    }

    @Test
    public void aRequestTheServerCannotAnswerEndsInOnFailure() {
        post("no_such_action");
        assertEquals(1, finished);
        // A refused request arrives as a non-empty message string in onFailure, and onFinish still
        // runs once.
        assertTrue(results.get(0) instanceof String);
        assertFalse(((String) results.get(0)).isEmpty());
    }
}
