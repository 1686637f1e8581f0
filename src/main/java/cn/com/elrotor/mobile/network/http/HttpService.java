/*
 * Runs each request intent on the IntentService worker thread. The Class stored under the parser
 * key is instantiated and given the service and the intent, and that handler reports back through
 * sendResult. Any exception while creating or running the handler is logged and turned into a -99
 * result, so a caller that supplied a Messenger still hears of the failure.
 */
package cn.com.elrotor.mobile.network.http;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;

import java.util.ArrayList;

/**
 * 网络请求服务：Intent参数 api、url、msg(Messenger)、parser(IntentHandler类)、map(RequestParams)。
 * 请求按到达顺序在同一个后台线程上逐个处理（IntentService）：创建parser并调用handle(this, intent)，
 * 结果由sendResult经Messenger返回：arg1 状态，obj 消息，data "list" 的第0项为结果。
 */
public class HttpService extends IntentService {

    public HttpService() {
        super("HttpService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            Class<?> parser = (Class<?>) intent.getSerializableExtra(CloudConstants.KEY_PARSER);
            // newInstance needs an accessible no-argument constructor on the parser class; without
            // one, the catch below answers with -99.
            IntentHandler handler = (IntentHandler) parser.newInstance();
            handler.handle(this, intent);
        } catch (Exception e) {
            // The api extra identifies the request in the log; it is 0 when the intent carries
            // none.
            LogUtils.logError("请求处理失败：" + intent.getIntExtra(CloudConstants.KEY_API, 0), e);
            // -99: the request failed before an answer (no network, no server)
            sendResult(intent, -99, "网络不给力，请稍后再试", null);
        }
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
        // The list always holds exactly one element, data itself, which is null when there is no
        // result.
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
