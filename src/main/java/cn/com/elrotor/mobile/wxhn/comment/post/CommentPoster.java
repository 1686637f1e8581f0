/*
 * Starts HttpService to submit a comment, sending API id 11, the commit URL, a reply Messenger, a
 * parser key and a form map. The map holds the common parameters plus thread id, class id,
 * content, device id, city and zt. Nothing here handles the response; the service and the parser
 * key given here decide that.
 */
package cn.com.elrotor.mobile.wxhn.comment.post;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import java.util.HashMap;

/**
 * 提交评论
 */
public class CommentPoster {

    /**
     * 请求评论
     */
    public static void submitComment(Context context, String tid,String classId,String content,String zt, Messenger m){
        Intent i = new Intent(context,HttpService.class);
        i.putExtra(CloudConstants.KEY_API, 11);
        i.putExtra(CloudConstants.KEY_URL, ApiConstants.BBS_COMMIT_URL);
        i.putExtra(CloudConstants.KEY_MSG, m);
        i.putExtra(CloudConstants.KEY_PARSER, ApiParams.POST_COMMENT_PARSER);

        // The cast requires buildCommonParams to return a HashMap, or it throws a
        // ClassCastException.
        HashMap<String, String>     params = (HashMap<String, String>) CloudConstants.buildCommonParams();
        params.put("tid",tid);
        params.put("classid",classId);
        params.put("content",content);
        params.put("deviceid", CommonUtils.getDeviceImei(context));
        params.put("cityname", PreferenceHelper.getRCity(context));

        params.put("zt",zt);

        RequestParams p = new RequestParams();
        p.setParams(params);

        // Handlers read the form back from the extra named "map", so the key has to stay the same.
        i.putExtra("map", p);
        context.startService(i);

    }
}
