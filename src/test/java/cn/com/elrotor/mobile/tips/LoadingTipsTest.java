/*
 * These tests check how LoadingTips puts a FrameLayout in the target's place in its parent, with
 * the target's own LayoutParams. A tips layer sits at child 1 of that wrapper and shows loading,
 * empty, error or retry states. setUp places the target between two plain views with weight 1, and
 * passes a callback that counts retries. Each test reads the layer's tips_text to see which state
 * is shown.
 */
package cn.com.elrotor.mobile.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingTipsTest {

    private LinearLayout parent;
    private TextView target;
    private LoadingTips tips;
    /**
     * Incremented only by the retry callback given to LoadingTips.
     */
    private int retries;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new LinearLayout(activity);
        parent.addView(new View(activity));
        target = new TextView(activity);
        // Height 0 with weight 1 makes the kept LayoutParams checkable: the wrapper must carry
        // weight 1.
        parent.addView(target, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        parent.addView(new View(activity));
        activity.setContentView(parent);
        tips = new LoadingTips(activity, target, () -> retries++);
    }

    private View layer() {
        // The target's parent is the wrapper, and its child at index 1 is the tips layer.
        return ((ViewGroup) target.getParent()).getChildAt(1);
    }

    private String text() {
        return ((TextView) layer().findViewById(R.id.tips_text)).getText().toString();
    }

    @Test
    public void wrapsTargetInPlaceKeepingItsLayoutParams() {
        FrameLayout wrapper = (FrameLayout) target.getParent();
        // The wrapper takes the target's index 1 and adds no child, so the parent still has 3.
        assertSame(wrapper, parent.getChildAt(1));
        assertEquals(3, parent.getChildCount());
        assertEquals(1f, ((LinearLayout.LayoutParams) wrapper.getLayoutParams()).weight, 0f);
        assertEquals(View.GONE, layer().getVisibility());
    }

    @Test
    public void hideLoadingLeavesAnErrorShowingAndTapOnErrorRetries() {
        tips.showLoading(true);
        assertTrue(tips.isShowing());
        tips.showError(true, "网络错误");
        // hideLoading closes only loading, so an error shown after loading stays on screen with
        // its message.
        tips.hideLoading();
        assertTrue(tips.isShowing());
        assertEquals("网络错误", text());

        // A tap on the error calls retry once. The retry shows loading again, which the next
        // hideLoading does close.
        layer().performClick();
        assertEquals(1, retries);
        // the retry shows loading again, which hideLoading now closes
        tips.hideLoading();
        assertFalse(tips.isShowing());
        assertEquals(View.GONE, layer().getVisibility());
    }

    @Test
    public void tapRetriesOnlyOnRetryableError() {
        // Neither the empty state nor a retry state with retryable set to false may call the
        // callback on a tap, so retries stays 0.
        tips.showEmpty();
        layer().performClick();
        tips.setRetryable(false);
        tips.showRetry();
        layer().performClick();
        assertEquals(0, retries);
    }

    @Test
    public void showResultPicksEmptyErrorOrContent() {
        // The mapping as asserted: (true, 2) shows 暂无数据, and (true, -99, message) shows that
        // message. (true, 3, null) falls back to 加载失败，点击重试, and false hides the layer.
        tips.showResult(true, 2, null);
        assertEquals("暂无数据", text());
        tips.showResult(true, -99, "请检查网络");
        assertEquals("请检查网络", text());
        tips.showResult(true, 3, null);
        assertEquals("加载失败，点击重试", text());
        tips.showResult(false, -1, "请求失败");
        assertFalse(tips.isShowing());
    }
}
