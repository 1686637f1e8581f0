/*
 * Holds the view passed to attachView until detachView sets it to null, so subclass code must
 * check view for null after detach.
 */
package cn.com.elrotor.mobile.commonutil.base;

/**
 * Presenter基类：持有绑定的View，解绑后为null
 */
public class BasePresenter<V extends BaseViewInterface> implements BasePresenterInterface<V> {

    protected V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
