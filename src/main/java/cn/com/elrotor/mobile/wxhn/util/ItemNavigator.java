/*
 * Turns a tapped list entry into navigation. openItem accepts any of seven item types and copies
 * the fields it knows from whichever type matches into local values. It then uses the integer type
 * code to pick a detail, gallery, special-topic or web page, an analytics event, a local
 * broadcast, or nothing. Most branches build an Intent that a single startActivity call at the end
 * launches, while two item types start their page for a result from the calling activity.
 * openXiangWenDetail is a separate entry point that opens a reply page after checking its inputs.
 */
package cn.com.elrotor.mobile.wxhn.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.mobile.wxhn.news.db.News_ad;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_home_head;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_list;
import cn.com.elrotor.mobile.wxhn.news.db.zhuanti.Zhuanti_data;
import cn.com.elrotor.mobile.wxhn.news.detail.GalleryActivity;
import cn.com.elrotor.mobile.wxhn.news.detail.NewsDetailActivity;
import cn.com.elrotor.mobile.wxhn.news.xiangwen.XiangWenDetailActivity;
import cn.com.elrotor.mobile.wxhn.news.xiangying.XiangYingShowActivity;
import cn.com.elrotor.mobile.wxhn.news.zhuanti.ZhuantiActivity;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsItem;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsCacheItem;
import cn.com.elrotor.mobile.zhengwu.db.table.ZhengwuMainLbo;
import cn.com.elrotor.mobile.zhengwu.department.ZhengwuWebActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 根据列表item的类型，打开对应的页面
 *
 * @see NewsItem
 * @see News_ad
 * @see Zhuanti_data
 */
public class ItemNavigator {

    /**
     * 打开栏目item中所携带的内容.
     *
     * @param context
     * @param item
     */
    public static void openItem(Context context, Object item) {


        // Stays null whenever no page should open; the launch at the end checks this before
        // starting anything.
        Intent intent = null;
/**
 * int
 */
        int isAtlas = -1;// -1 无效  0直接详情   1 图集  2 专题 3外链
        /**
         * String
         */
        String title = "";
        String ztid = "-1";//点击专题的tid int类型
        String newsID = "-1";//当前的newsID int类型
        String url = "";
        String smlPicUrl = "";
        String absContent = "";
        String classid = "-1";
        String packType = "";
        // Only a Zhuanti_data item fills this; every other source sends an empty string.
        String reply = "";//评论数
        /**
         * boolean 或者 int
         */
        int isBigPic = 0;
        // Only a NewsItem supplies a big picture URL; every other source leaves it empty.
        String BigPic = "";
        // Set when a branch has already launched the page itself, so the final startActivity does
        // not open it a second time.
        boolean startedForResult = false;//是否已通过startActivityForResult启动
        boolean isOpenPl = false;
        boolean dontShowDingyue = false;
        boolean isXY = false;//区分是不是乡营传过来
        int curItemWid = 0;
        // Only a NewsCacheItem sets this; a value of 3 later hides the subscribe button.
        int flag = 0;

        // A null item matches no instanceof test, so isAtlas stays -1 and the switch falls through
        // to default, opening nothing.
        if (item instanceof NewsItem) {
            NewsItem newNewsItem = (NewsItem) item;
            if (newNewsItem != null) {
                isAtlas = newNewsItem.IsAtlas;
                title = newNewsItem.Title;
                ztid = newNewsItem.tid;
                newsID = newNewsItem.newsID;
                classid = newNewsItem.ClassID;
                url = newNewsItem.Url;
                smlPicUrl = newNewsItem.SmallPicUrl;
                absContent = newNewsItem.Other1;
                packType = newNewsItem.Statusdirect;
                isBigPic = newNewsItem.IsBigPic;
                BigPic = newNewsItem.BigPic;
                // A what value of 4 sends zt = 1 downstream; any other value sends 0.
                if (newNewsItem.what == 4) {
                    curItemWid = 1;
                } else {
                    curItemWid = 0;
                }
            }

        } else if (item instanceof News_ad) {
            News_ad newAd = (News_ad) item;
            if (newAd != null) {
                // ADType is parsed from a string; a non-numeric value throws NumberFormatException
                // here, before any page is chosen.
                isAtlas = Integer.valueOf(newAd.ADType);
                ztid = String.valueOf(newAd.tid);
                newsID = String.valueOf(newAd.adID);
                classid = newAd.classid;
                title = newAd.ADName;
                smlPicUrl = newAd.ImgUrl;
                url = newAd.LinkUrl;
                absContent = newAd.absContent;
                packType = newAd.Statusdirect;

                // Every ad entry hides the subscribe button on the detail page.
                dontShowDingyue = true;
            }
        } else if (item instanceof Zhuanti_data) {
            Zhuanti_data zti = (Zhuanti_data) item;
            if (zti != null) {
                isAtlas = zti.IsAtlas;
                newsID = zti.ID;
                title = zti.title;
                smlPicUrl = zti.pic;
                url = zti.Url;
                reply = String.valueOf(zti.reply);
                absContent = zti.absContent;
                // Special-topic entries always send zt = 1.
                curItemWid = 1;
            }
        } else if (item instanceof NewsCacheItem) {
            NewsCacheItem newsCacheItem = (NewsCacheItem) item;
            if (newsCacheItem != null) {
                newsID = String.valueOf(newsCacheItem.newsID);
                isAtlas = newsCacheItem.IsAtlas;
                ztid = String.valueOf(newsCacheItem.tID);
                classid = String.valueOf(newsCacheItem.classId);
                title = newsCacheItem.title;
                url = newsCacheItem.Url;
                smlPicUrl = newsCacheItem.pic;
                curItemWid = newsCacheItem.zt;
                packType = newsCacheItem.Statusdirect;
                // The only source of flag, which is checked after the type branches.
                flag = newsCacheItem.flag;
            }
        } else if (item instanceof XY_list) {
            XY_list xyItem = (XY_list) item;
            if (xyItem != null) {
                isAtlas = xyItem.getIsAtlas();
                newsID = xyItem.getRealID();
                // Both XY types fix ztid to "0" rather than the "-1" default.
                ztid = "0";
                classid = xyItem.getClassID();
                title = xyItem.getTitle();
                url = xyItem.getUrl();
                smlPicUrl = xyItem.getPicUrl();
                curItemWid = 0;

                //是否加载当前跳转界面的评论
                isOpenPl = xyItem.isOpenPl();
                // isXY is forwarded only by the detail-page branch.
                isXY = true;
            } else {
                isXY = false;
                newsID = "-1";
                ztid = "-1";
                classid = "-1";
                title = "";
                url = "";
                smlPicUrl = "";
                curItemWid = 0;
                isAtlas = -1;
                isOpenPl = false;
            }
        } else if (item instanceof XY_home_head) {
            XY_home_head xyItem = (XY_home_head) item;
            if (xyItem != null) {
                // A home-head entry is always given code 0, so it always opens NewsDetailActivity.
                isAtlas = 0;
                newsID = xyItem.getDID();
                ztid = "0";
                classid = xyItem.getChannel();
                title = xyItem.getTitle();
                url = xyItem.getUrl();
                smlPicUrl = xyItem.getPicUrl();
                isBigPic = 0;
                xyItem.getChannel();
                isXY = true;
            }

        } else if (item instanceof ZhengwuMainLbo) {
            ZhengwuMainLbo zwItem = (ZhengwuMainLbo) item;
            if (zwItem != null) {
                isAtlas = zwItem.getIsAtlas();
                title = zwItem.getTitle();
                // The numeric getters are turned into strings by concatenating "".
                ztid = zwItem.getTid() + "";
                newsID = zwItem.getId() + "";
                classid = zwItem.getClassId() + "";
                url = zwItem.getUrl();
            }
        }


        // Example: a NewsCacheItem with flag 3 and IsAtlas 0 sends dontShowDingyue = true, but
        // with IsAtlas 1 the gallery branch never reads the value.
        if (flag == 3) {
            dontShowDingyue = true;
        }


        // Codes 0, 5, 8 and 14 open a detail page, 1 a gallery, 2 a topic, and 3, 6 and 7 an
        // external web page. Code 13 opens a government web page, 10 is only counted, and 11
        // broadcasts. Any other code, including -1, does nothing.
        switch (isAtlas) {
            case 0:
            case 5:
            case 8:
            case 14:
                intent = new Intent(context, NewsDetailActivity.class);
                // The "newsID" key carries ztid and the "id" key carries newsID, so the receiving
                // activity must read them under these keys.
                intent.putExtra("newsID", ztid);// 新闻ID
                intent.putExtra("id", newsID);// ID
                intent.putExtra("classid", classid);// 栏目ID
                intent.putExtra("title", title);// 新闻标题
                intent.putExtra("pic", smlPicUrl);// 新闻图片
                intent.putExtra("Url", url);// URL
                intent.putExtra("zt", curItemWid);
                intent.putExtra("reply", reply);// 评论数
                intent.putExtra("dontShowDingyue", dontShowDingyue);// 不显示订阅按钮
                intent.putExtra("flag", flag);
                intent.putExtra("isAtlas", isAtlas);
                intent.putExtra("IsBigPic", isBigPic);
                intent.putExtra("BigPic", BigPic);
                intent.putExtra("isXY", isXY);
                // For an XY_list item, context must be a XiangYingShowActivity, or the cast below
                // throws ClassCastException. The result comes back with request code REQUEST_ZAN.
                if (item instanceof XY_list) {
                    intent.putExtra("isOpenPl", isOpenPl);
                    // A second putExtra with the same key replaces the earlier value, so XY_list
                    // and ZhengwuMainLbo items always send true whatever was computed above.
                    intent.putExtra("dontShowDingyue", true);
                    ((XiangYingShowActivity) context).startActivityForResult(intent, XiangYingShowActivity.REQUEST_ZAN);
                    startedForResult = true;
                }
                // For a ZhengwuMainLbo item, context must be a MainActivity or the cast throws
                // ClassCastException; the result returns with request code 10011. isOpenPl is
                // never set for this type, so it is sent as false.
                if (item instanceof ZhengwuMainLbo) {
                    intent.putExtra("isOpenPl", isOpenPl);
                    intent.putExtra("dontShowDingyue", true);
                    startedForResult = true;
                    ((MainActivity) context).startActivityForResult(intent, 10011);
                }

                break;

            /**
             * 图集
             */
            case 1:
                // The gallery receives "ID" and "tid" keys, not the "id" and "newsID" keys used by
                // the detail page.
                intent = new Intent(context, GalleryActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("ID", newsID);
                intent.putExtra("tid", ztid);
                intent.putExtra("classid", classid);// 栏目ID
                intent.putExtra("absContent", absContent);
                intent.putExtra("url", url);
                intent.putExtra("pic", smlPicUrl);
                intent.putExtra("zt", curItemWid);
                intent.putExtra("IsBigPic", isBigPic);
                intent.putExtra("BigPic", BigPic);
                break;

            /**
             * 专题
             */
            case 2:
                //打开专题activity页面
                intent = new Intent(context, ZhuantiActivity.class);
                // The topic page is opened by ztid, passed under "id", not by newsID.
                intent.putExtra("title", title);
                intent.putExtra("id", ztid);
                intent.putExtra("pic", smlPicUrl);
                intent.putExtra("IsBigPic", isBigPic);
                intent.putExtra("BigPic", BigPic);
                //点击事件
                MobclickAgent.onEvent(context, "ZHUAN_TI_CLICK");
                break;

            /**
             * 外链
             */
            case 3:
            case 6:
            case 7:
                //直接进行跳转到Url
                if (!TextUtils.isEmpty(url)) {
                    // A null or empty url leaves intent null, so a link entry without an address
                    // does nothing.
                    intent = new Intent(context, WebPageActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("content", absContent);
                    intent.putExtra("IsBigPic", isBigPic);
                    intent.putExtra("BigPic", BigPic);
                }
                break;

            /**
             * 政务网页
             */
            case 13:
                if (!TextUtils.isEmpty(url)) {
                    intent = new Intent(context, ZhengwuWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    // This is the only branch that forwards curItemWid, and it uses the key "wid".
                    intent.putExtra("wid", curItemWid);
                    intent.putExtra("content", absContent);
                    intent.putExtra("IsBigPic", isBigPic);
                    intent.putExtra("BigPic", BigPic);
                }
                break;

            /**
             * 不做任何处理
             */
            case 9:
                break;

            /**
             * 直播，仅统计点击事件
             */
            case 10:
                // No intent is created; the tap is only counted.
                MobclickAgent.onEvent(context, "LIVE_CLICK");
                break;

            /**
             * 通知首页切换到新闻视图
             */
            case 11:
                // LocalBroadcastManager delivers this only to receivers registered with it in this
                // process; no page is opened here.
                Intent intent1 = new Intent("cn.com.elrotor.mobile.wxhn.main.jump.to.xw");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                break;

            /**
             * 不做任何处理
             */
            case 12:
                break;
            default:
                //不做任何处理
                intent = null;
                break;

        }

        // Example: an XY_list item with code 0 was already started for a result, so
        // startedForResult skips this launch, while a NewsItem with code 0 is launched here.
        if (intent != null && !startedForResult) {
            context.startActivity(intent);
        }
    }

    /**
     * 打开乡问，去回复
     *  @param context
     * @param tid
     * @param newsTid
     * @param isOpenPl
     */
    public static void openXiangWenDetail(Context context, String tid, String newsTid, boolean isOpenPl) {
        // Returns silently when context is null or either id is null or empty, so no page opens
        // for incomplete input.
        if (context == null || TextUtils.isEmpty(tid) || TextUtils.isEmpty(newsTid)) {
            return;
        }
        Intent intent = new Intent(context, XiangWenDetailActivity.class);
        intent.putExtra("id", tid);
        // The "isNews" key carries newsTid, and the reply page reads it under that name.
        intent.putExtra("isNews", newsTid);
        intent.putExtra("isOpenPl", isOpenPl);
        context.startActivity(intent);
    }
}
