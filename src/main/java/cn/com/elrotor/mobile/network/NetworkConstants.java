/*
 * Shared result codes and Chinese prompt strings; ErrorHandler picks its messages from here.
 * Several names hold equal values, for example CODE_1001 and RESULT_1001, CODE_0 and STATE_0,
 * CODE_1 and STATE_1. Comparing against either name of a pair matches the same number.
 */
package cn.com.elrotor.mobile.network;

public interface NetworkConstants {
    int CODE_30015 = 30015;
    int CODE_30002 = 30002;
    int CODE_1001 = 1001;
    int CODE_MINUS_2 = -2;
    int CODE_1 = 1;
    int CODE_0 = 0;

    /**
     * 提示语
     */
    String NO_MORE = "没有更多了！";
    String NO_DATA = "没有数据！";
    int CODE_MINUS_1 = -1;
    int STATE_0 = 0;
    int STATE_1 = 1;
    int CODE_2 = 2;
    int CODE_3 = 3;
    int CODE_4 = 4;
    int CODE_1000 = 1000;
    int CODE_MINUS_99 = -99;
    String NETWORK_BUSY = "网络繁忙，请稍后重试";
    String NETWORK_UNSTABLE = "网络不稳定，请稍后重试";
    String SERVER_UNREACHABLE = "无法连接到服务器，请稍后重试";
    String NETWORK_UNAVAILABLE = "网络连接不可用，请检查手机网络信号";
    String PARSER_UNAVAILABLE = "接口解析器获取失败,请检查接口配置";
    String LOAD_FAILED = "加载失败！";
    String GENERIC_ERROR = "抱歉，出错了...";
    String SUBSCRIPTION_CHANGED = "订阅有变更";
    String NEWS_UPDATED = "新闻有更新！";
    String NO_INFO = "没有获取到信息！";

    int RESULT_1001 = 1001;
    int CODE_1002 = 1002;
}
