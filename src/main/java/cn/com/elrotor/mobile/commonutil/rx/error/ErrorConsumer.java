package cn.com.elrotor.mobile.commonutil.rx.error;

import cn.com.elrotor.mobile.commonutil.util.CallerInfo;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;

import e.a.f.g_2;

public class ErrorConsumer  implements g_2<Throwable> {
    private String locationName = "未知位置";


    public ErrorConsumer() {
        locationName = CallerInfo.getStackTraceAt(4);
    }
    public ErrorConsumer(String locationName) {
        this.locationName = locationName;
    }

    @Override
    public void a(@e.a.b.f_2 Throwable throwable) throws Exception {
        LogUtils.logDebugWithTag("ErrorConsumer", locationName + "---Rxjava代码块出错了\n"+throwable.getMessage());
    }
}
