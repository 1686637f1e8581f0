/*
 * Base model that takes a Context in create and gathers RxJava subscriptions in a
 * CompositeDisposable, so destory can dispose them all and drop the Context in one call.
 */
package cn.com.elrotor.mobile.commonutil.base;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Model
 */
public class BaseModel implements BaseModelInterface{

    public Context context;

    /*使用CompositeDisposable管理所有的订阅
      * 在destory的时候统一解绑
      */
    private CompositeDisposable compositeDisposable;
    @Override
    public void create(Context context) {
        this.context=context;
    }

    @Override
    public void destory() {

        //取消所有订阅
        if(compositeDisposable!=null&&!compositeDisposable.isDisposed())
            compositeDisposable.dispose();

        context=null;
    }

    //添加订阅
    public void addDisposable(Disposable disposable){

        if(disposable!=null){
            // Created on first add. After destory the container stays disposed, so RxJava disposes
            // any later addition at once.
            if(compositeDisposable==null){
                compositeDisposable=new CompositeDisposable();
            }
            compositeDisposable.add(disposable);
        }

    }

}
