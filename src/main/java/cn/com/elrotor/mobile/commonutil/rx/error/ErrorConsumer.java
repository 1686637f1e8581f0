/*
 * Logs errors from RxJava chains at debug level, tagged with a location string that is either
 * passed in or read from the stack trace when the consumer is created.
 */
package cn.com.elrotor.mobile.commonutil.rx.error;

import cn.com.elrotor.mobile.commonutil.util.CallerInfo;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class ErrorConsumer  implements Consumer<Throwable> {
    private String locationName = "未知位置";


    public ErrorConsumer() {
        // The location is resolved once, at construction, not when an error arrives.
        locationName = CallerInfo.getStackTraceAt(4);
    }
    public ErrorConsumer(String locationName) {
        this.locationName = locationName;
    }

    @Override
    public void accept(@NonNull Throwable throwable) throws Exception {
        // Only the message is logged, not the stack trace; a throwable without a message logs
        // "null".
        LogUtils.logDebugWithTag("ErrorConsumer", locationName + "---Rxjava代码块出错了\n"+throwable.getMessage());
    }
}
