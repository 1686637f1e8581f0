package cn.com.elrotor.mobile.commonutil.base;

/**
 * Marker type. BasePresenterInterface binds only to views that implement it.
 */
public interface BaseViewInterface {


}
