package cn.com.elrotor.mobile.commonutil.rx;

import e.a.n.e_2;
import e.a.n.i_2;
import e.a.y;

/**
 * 只能用于进程间内
 */
public class RxBus {

    private final i_2<Object> subject;

    private static volatile RxBus instance;

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }
    public RxBus() {
        subject = e_2.a().l();
    }
    public void post(Object o) {
        subject.onNext(o);
    }

    public <T> y<T> observe(Class<T> eventType) {
        return subject.ofType(eventType);
    }
}
