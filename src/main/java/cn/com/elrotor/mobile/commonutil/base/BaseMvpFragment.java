/*
 * Base fragment for presenter-driven screens. onCreateView inflates the subclass layout, binds
 * ButterKnife fields to it and only then calls initView, and onDestroyView releases that binding.
 * The presenter field is declared here but is neither created nor attached in this class.
 */
package cn.com.elrotor.mobile.commonutil.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * MVP页面的Fragment基类：加载setContentView()给出的布局，绑定ButterKnife控件后调用initView()
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment {

    public P presenter;

    private Unbinder unbinder;

    /**
     * 页面布局
     */
    protected abstract int setContentView();

    /**
     * 控件已绑定，初始化页面
     */
    public abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(setContentView(), container, false);
        // Binding has to come before initView, because initView relies on the bound fields already
        // being set.
        unbinder = ButterKnife.bind(this, contentView);
        initView();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
