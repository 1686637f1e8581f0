package cn.com.elrotor.mobile.tips;

/**
 * 盖在内容上的加载中/空/出错提示
 */
public interface TipsView extends TipsHelper {

    /**
     * 加载中
     *
     * @param cover true时不透明地盖住内容，false时内容仍可见
     */
    void showLoading(boolean cover);

    /** 正在显示加载中时隐藏，其它状态不变 */
    void hideLoading();

    /** 隐藏提示，显示内容 */
    void hide();

    boolean isShowing();

    void showEmpty();

    void showEmpty(int imageRes);

    /** 之后showEmpty()使用的图片 */
    void setEmptyImage(int imageRes);

    /**
     * 出错
     *
     * @param cover true时盖住内容并可点击重试；false时只提示文字，内容保留
     */
    void showError(boolean cover, String message);

    /** 显示默认的失败提示，可点击重试 */
    void showRetry();

    /** 出错状态下点击是否重试 */
    void setRetryable(boolean retryable);

    /** 提示区域顶部留出的高度（像素），例如标题栏 */
    void setTopOffset(int offset);

    /**
     * 同showResult(boolean, int, String)，为空时使用emptyImage
     */
    void showResult(boolean isEmpty, int status, String message, int emptyImage);
}
