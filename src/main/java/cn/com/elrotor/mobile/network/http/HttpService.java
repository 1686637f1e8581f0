package cn.com.elrotor.mobile.network.http;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求服务：Intent参数 api、url、msg(Messenger)、parser(IntentHandler类)、map(RequestParams)。
 * 在后台线程创建parser并调用handle(this, intent)，结果由sendResult经Messenger返回：
 * arg1 状态，obj 消息，data "list" 的第0项为结果。
 */
public class HttpService extends Service {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> parser = (Class<?>) intent.getSerializableExtra(CloudConstants.KEY_PARSER);
                    IntentHandler handler = (IntentHandler) parser.newInstance();
                    handler.handle(HttpService.this, intent);
                } catch (Exception e) {
                    LogUtils.logError("请求处理失败：" + intent.getIntExtra(CloudConstants.KEY_API, 0), e);
                    // -99: the request failed before an answer (no network, no server)
                    sendResult(intent, -99, "网络不给力，请稍后再试", null);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * 将结果发回请求方的Messenger
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendResult(Intent intent, int status, String message, Object data) {
        Messenger messenger = intent.getParcelableExtra(CloudConstants.KEY_MSG);
        if (messenger == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.arg1 = status;
        msg.obj = message;
        ArrayList list = new ArrayList();
        list.add(data);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        msg.setData(bundle);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.logError("结果发送失败", e);
        }
    }
}
