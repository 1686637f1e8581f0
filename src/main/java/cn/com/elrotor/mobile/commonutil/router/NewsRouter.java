/*
 * Turns a NewsJumpInfo into an ARouter navigation, choosing the route and extras by info.type.
 * buildPostcard returns null when context or info is null, for types with no route, and for types
 * 3, 6 or 7 with an empty url. Some types only record a MobclickAgent event or send a local
 * broadcast instead of routing. jump navigates at once; jumpWithAnimation first plays a circular
 * reveal from the given view and navigates when it completes. Both return without navigating while
 * isJumping is true, and that flag is only read in this class.
 */
package cn.com.elrotor.mobile.commonutil.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import cn.com.elrotor.mobile.commonutil.R;
import cn.com.elrotor.mobile.commonutil.constants.AppConstants;
import cn.com.elrotor.mobile.commonutil.util.CircularRevealAnimations;
import cn.com.elrotor.mobile.network.api.ApiConstants;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.MobclickAgent;

public class NewsRouter {
    /**
     * Guard read by both jump methods; while it is true no navigation starts.
     */
    public static boolean isJumping = false;

    private static Postcard buildPostcard(final Context context, final NewsJumpInfo info, final View view) {
        Postcard postcard = null;
        if (context != null && info != null) {
            // Type 1 goes to the gallery route with the item's ids, text and picture fields.
            if (info.type == 1) {
                postcard = ARouter.getInstance().build("/news/gallery")
                        .withString("title", info.title)
                        .withString("ID", info.newsId)
                        .withString("classid", info.classId)
                        .withString("tid", info.topicId)
                        .withString("absContent", info.content)
                        .withString("url", info.url)
                        .withString("pic", info.pic)
                        .withInt("zt", info.specialFlag)
                        .withInt("IsBigPic", info.isBigPic)
                        .withString("BigPic", info.bigPic);
            } else if (info.type == 2) {//专题
                // When AppConstants.APP_TYPE is 1 the id extra comes from topicId, otherwise from
                // newsId. This type also records a click event and still returns a postcard.
                postcard = ARouter.getInstance().build("/news/zhuanti")
                        .withString("title", info.title)
                        .withString("id", AppConstants.APP_TYPE == 1 ? info.topicId : info.newsId)
                        .withString("pic", info.pic)
                        .withInt("IsBigPic", info.isBigPic)
                        .withString("BigPic", info.bigPic);
                MobclickAgent.onEvent(context, "ZHUAN_TI_CLICK");
            } else if (info.type == 0
                    || info.type == 8
                    || info.type == 5
                    || info.type == 14) {
                // Types 0, 5, 8 and 14 share one detail screen whose path depends on APP_TYPE:
                // /news/detail for 1, /xhnnews/detail otherwise. The type itself is passed as
                // isAtlas, and parentId as the string extra channleId.
                String path = "/xhnnews/detail";
                if (AppConstants.APP_TYPE == 1) {
                    path = "/news/detail";
                }
                postcard = ARouter.getInstance().build(path)
                        .withString("newsID", AppConstants.APP_TYPE == 1 ? info.topicId : info.newsId)
                        .withString("id", info.newsId)
                        .withString("classid", info.classId)
                        .withString("channleId", String.valueOf(info.parentId))
                        .withString("title", info.title)
                        .withString("pic", info.pic)
                        .withString("Url", info.url)
                        .withInt("zt", info.specialFlag)
                        .withInt("flag", info.flag)
                        .withInt("isAtlas", info.type)
                        .withInt("IsBigPic", info.isBigPic)
                        .withString("BigPic", info.bigPic)
                        .withBoolean("isFromRelated", info.isFromRelated);

            } else if (info.type == 10
                    || info.type == 9) {
                // Types 9 and 10 build no postcard, so callers navigate nowhere; only type 10
                // records a click event.
                if (info.type == 10) {
                    MobclickAgent.onEvent(context, "LIVE_CLICK");
                }
            } else if (info.type == 11) {//跳转新闻主页
                // Only a local broadcast is sent; with no postcard, jump does nothing further.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cn.com.elrotor.mobile.wxhn.main.jump.to.xw"));

            } else if (info.type == 15) {
                // Type 15 picks a column screen by parentId. The two ApiConstants class ids get
                // their own routes, and any other id gets the generic secondary column with
                // classId and topPic.
                if (info.parentId == ApiConstants.XIANGYING_CLASS_ID) {
                    postcard = ARouter.getInstance().build("/news/xiangying/cloumn")
                            .withString("ParentName", info.title)
                            .withString("ParentID", String.valueOf(info.parentId));
                } else if (info.parentId == ApiConstants.XIANGZHENG_CLASS_ID) {
                    postcard = ARouter.getInstance().build("/news/xiangzheng")
                            .withString("ParentName", info.title)
                            .withString("ParentID", String.valueOf(info.parentId));
                }else {//都不是
                    postcard = ARouter.getInstance().build("/news/secondarycolumn")
                            .withString("title", info.title)
                            .withString("classId", String.valueOf(info.classId))
                            .withString("toppic", info.topPic);
                }
            } else if (info.type == 6 || info.type == 7 || info.type == 3) {//文字类型的有时候不走详情的
                // Without a url these types build no postcard, so nothing opens.
                if (!TextUtils.isEmpty(info.url)) {
                    postcard = ARouter.getInstance().build("/common/web")
                            .withString("url", info.url)
                            .withString("title", info.title)
                            .withString("content", info.content)
                            .withInt("IsBigPic", info.isBigPic)
                            .withString("BigPic", info.bigPic);
                }
            } else if(info.type == 16){
                //投诉
                postcard=ARouter.getInstance().build("/complaint/list")
                        .withString("title", info.title)
                        .withString("title", String.valueOf(info.parentId));
            }else if (info.type == 17){
                postcard=ARouter.getInstance().build("/news/xiangying/show")
                        .withString("title", info.title)
                        .withString("classId", info.classId)
                        .withInt("columnId", info.parentId);
            }else if (info.type == 18){
                // Type 18 opens its route with no extras.
                postcard=ARouter.getInstance().build("/riverchief/area");
            }
        }
        return postcard;

    }

    public static void jump(Context context, NewsJumpInfo info) {
        // The postcard is built before the guard, so the click events and broadcast from
        // buildPostcard still happen while isJumping is true.
        Postcard postcard = buildPostcard(context, info, null);
        if (postcard != null) {
            if (isJumping || info == null) {
                return;
            }
            postcard.navigation();
        }
    }

    public static void jumpWithAnimation(final Context context, NewsJumpInfo info, View view) {
        // With no view there is nothing to reveal from, so the plain jump is used.
        if (view == null) {
            jump(context, info);
            return;
        }
        final Postcard postcard = buildPostcard(context, info, view);
        if (postcard != null) {
            if (isJumping || info == null) {
                return;
            }
            // The cast requires context to be an Activity. The 400 ms reveal fills with white, and
            // navigation runs in onComplete, so the new screen opens only after the animation
            // ends.
            CircularRevealAnimations.scaleReveal((Activity) context, view)
                    .setDuration(400L)
                    .setImageRes(R.color.white)
                    .start(new CircularRevealAnimations.RevealCallback() {
                        @Override
                        public void onComplete() {
                            // Both animation resource ids are 0, so the launch adds no transition
                            // of its own over the reveal.
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0);
                            postcard.withOptionsCompat(options).navigation();
                        }
                    });

        }

    }


}
