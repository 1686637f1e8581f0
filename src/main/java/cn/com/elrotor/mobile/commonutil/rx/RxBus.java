/*
 * Provides an in-process event bus: post pushes any object into one serialized subject, and
 * observe returns a stream of only the posted objects that are instances of a given class.
 * getInstance lazily creates a shared bus, but the public constructor also allows separate,
 * unconnected buses.
 */
package cn.com.elrotor.mobile.commonutil.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 只能用于进程间内
 */
public class RxBus {

    /**
     * A serialized PublishSubject: subscribers get only events posted after they subscribe, and
     * post calls from several threads are delivered one at a time.
     */
    private final Subject<Object> subject;

    /**
     * Volatile so that the double-checked locking in getInstance hands a fully constructed bus to
     * other threads.
     */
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
        subject = PublishSubject.create().toSerialized();
    }
    public void post(Object o) {
        subject.onNext(o);
    }

    /**
     * ofType filters with an instance check, so observing a superclass also receives events of its
     * subclasses.
     */
    public <T> Observable<T> observe(Class<T> eventType) {
        return subject.ofType(eventType);
    }
}
