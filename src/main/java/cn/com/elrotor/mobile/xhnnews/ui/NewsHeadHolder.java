/*
 * Builds the header view for a news list in one of two forms, each from its own layout. After
 * construction, the caller calls createAdHead for a banner header or createTopPicHead for a
 * single-picture header. The chosen method overwrites rootView and headContentLayout. Only the
 * view fields for that layout are filled, so the other form's fields stay null. Callers read the
 * public fields directly to bind data after creation.
 */
package cn.com.elrotor.mobile.xhnnews.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.xhnnews.R;

public class NewsHeadHolder {
    public View rootView=null;
    public ImageView topPicImage;
    public BGABanner adBanner;
    public TextView adTitleText;
    public TextView adCurrentText;
    public TextView adCountText;
    public LinearLayout adTitleLayout;
    public ImageView adAtlasImage;
    public TextView adTagText;
    private RelativeLayout topLayout;
    public RelativeLayout adLayout;
    public RelativeLayout headContentLayout;
    public ImageView bannerNullImage;

    /**
     * Used by both create methods for inflation and for screen-size scaling, so it must be set
     * before either is called.
     */
    public Context context; //constructor param

    public NewsHeadHolder(Context context) {


        this.context = context;
    }

    public View createAdHead() {

        // Inflating with a null parent returns the bare layout root; sizing is applied afterwards
        // to the content layout instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.news_head_layout, null);
        // The content area is full screen width, and its height comes from
        // CommonUtils.getScaled420.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(CommonUtils.getScreenWidth(context), CommonUtils.getScaled420(context));
        this.headContentLayout = (RelativeLayout) rootView.findViewById(R.id.head_content_layout);
        this.headContentLayout.setLayoutParams(layoutParams);

        adTitleLayout=(LinearLayout) rootView.findViewById(R.id.ad_title_layout);
        adLayout=(RelativeLayout) rootView.findViewById(R.id.ad_rl);
        adTagText=(TextView)rootView.findViewById(R.id.ad_tag_tv);
        adAtlasImage=(ImageView) rootView.findViewById(R.id.ad_atlas_iv);
        adTitleText=(TextView)rootView.findViewById(R.id.ad_title);
        adCurrentText=(TextView)rootView.findViewById(R.id.ad_current);
        adCountText=(TextView)rootView.findViewById(R.id.ad_count);

        this.bannerNullImage=(ImageView) rootView.findViewById(R.id.banner_null);
        // The banner and bannerNullImage are looked up together, so the caller can swap between
        // them.
        this.adBanner=(BGABanner)rootView.findViewById(R.id.ad_my_viewpager);
        return rootView;
    }

    public View createTopPicHead(){
        rootView = LayoutInflater.from(context).inflate(R.layout.news_head_layout_toppic, null);
        // This header uses the same width as the ad header but a height from getScaled190.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(CommonUtils.getScreenWidth(context), CommonUtils.getScaled190(context));
        this.headContentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_news_head_toppic);
        headContentLayout.setLayoutParams(layoutParams);
        this.topPicImage = (ImageView) rootView.findViewById(R.id.iv_news_head_toppic);
        return rootView;
    }
}
