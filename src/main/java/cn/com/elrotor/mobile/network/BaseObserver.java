/*
 * Turns an RxJava Observer into three callbacks. A null item or empty string becomes a "加载失败！"
 * failure, and an ApiError whose statecode is 0 goes to onFailure. Every other item goes to
 * onSuccess. A stream error becomes a failure carrying ErrorHandler's message and then calls
 * onFinish; normal completion calls only onFinish.
 */
package cn.com.elrotor.mobile.network;

import android.text.TextUtils;

import io.reactivex.Observer;

public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onNext(T item) {
        // model == null, response error
        if (item == null || (item instanceof String && TextUtils.isEmpty((String) item))) {
            onFailure(new ApiError(0, 0, "加载失败！"));
            return;
        }

        // An ApiError with a nonzero statecode is not a failure and reaches onSuccess like any
        // other model.
        if (item instanceof ApiError && ((ApiError) item).statecode == 0) {
            onFailure((ApiError) item);
        } else {
            onSuccess(item);
        }
    }


    @Override
    public void onError(Throwable e) {
        onFailure(new ApiError(0, 0, ErrorHandler.getErrorMessage(e)));

        onFinish();
    }

    @Override
    public void onComplete() {

        onFinish();
    }

    public abstract void onSuccess(T model);

    public abstract void onFailure(ApiError model);

    // 完成或出错后调用
    public abstract void onFinish();

}
