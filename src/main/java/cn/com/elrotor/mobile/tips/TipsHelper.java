package cn.com.elrotor.mobile.tips;

/**
 * 按请求结果显示提示
 */
public interface TipsHelper {

    /**
     * 请求结束后调用
     *
     * @param isEmpty 页面上是否没有内容
     * @param status  HttpService返回的状态码（0、1、2为成功，其它为失败）
     * @param message 失败时的提示文字
     */
    void showResult(boolean isEmpty, int status, String message);
}
