package cn.com.elrotor.mobile.commonutil.base;

/**
 * 列表操作回调
 * @param <T>
 */
public interface BaseListCallbackInterface<T> extends BaseCallbackInterface<T>{
    /**
     * 没有更多数据
     */
    void onNoMore();
    /**
     * 没有任何数据
     */
    void onNoData();
}
