package cn.com.elrotor.mobile.commonutil.base;

/**
 * 操作回调
 * @param <T>
 */
public interface BaseCallbackInterface<T> {
    //返回成功
    void onSuccess(T t);
    //结束操作
    void onFinish();
    //返回失败
    void onFailure(T t);
}
