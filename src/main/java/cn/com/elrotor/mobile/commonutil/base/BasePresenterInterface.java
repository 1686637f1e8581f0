package cn.com.elrotor.mobile.commonutil.base;

/**
 * 这里参数采用泛型 限定T只能为View类型
 */

public  interface BasePresenterInterface<T extends BaseViewInterface> {

    /**
     * 给Presenter绑定View
     * @param view View
     */
    void attachView(T view);

    /**
     * 给Presenter解绑
     * 销毁presenter和View之间的引用
     */
    void detachView();

}
