/*
 * Lifecycle contract for models: create receives a Context, destory releases it.
 */
package cn.com.elrotor.mobile.commonutil.base;

import android.content.Context;

public interface BaseModelInterface  {
    //创建
    void create(Context context);

    //销毁
    void destory();

}
