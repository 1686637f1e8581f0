/*
 * A full-screen photo gallery for one news item: it reads image URLs, captions and article fields
 * from the launching Intent, then either shows those arrays as given (from not 0) or, when from is
 * 0, asks NewsDetailLoader for the article and its picture list and rebuilds the arrays from them.
 * A ViewPager backed by PhotoPagerAdapter renders one zoomable page per URL, and every page change
 * runs showPage to refresh the counter, title and caption. The bottom bar handles download,
 * favorite, share, comment list and comment input. Network replies arrive through
 * Messenger-wrapped static Handlers that hold the activity weakly. The image arrays and title are
 * static fields read by the adapter and most methods, so they must be filled before showContent
 * positions the pager.
 */
package cn.com.elrotor.mobile.wxhn.news.detail;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.ResultCallback;
import cn.com.elrotor.mobile.commonutil.widget.CommentDialog;
import cn.com.elrotor.mobile.commonutil.widget.HackyViewPager;
import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.comment.CommentActivity;
import cn.com.elrotor.mobile.wxhn.comment.post.CommentPoster;
import cn.com.elrotor.mobile.wxhn.news.db.Tuji;
import cn.com.elrotor.mobile.wxhn.news.fetch.NewsDetailLoader;
import cn.com.elrotor.mobile.xhnnews.adapter.Article;
import cn.com.elrotor.mobile.xhnnews.comment.CancelFavoriteTask;
import cn.com.elrotor.mobile.xhnnews.comment.CollectHandler;
import cn.com.elrotor.xhncloud.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.umeng.analytics.MobclickAgent;
import com.elrotor.xhn.social_sdk_library.SharePopupWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图集浏览类
 */
@Route(path = "/news/gallery")
public class GalleryActivity extends BaseSwipeBackActivity implements OnClickListener {
    /**
     * Static, so all instances of this screen share one array; each onCreate overwrites it from
     * the Intent and fillImageArrays may replace it again. The adapter's page count is its length,
     * and download and favorite read from it.
     */
    public static String[] imageUrls;
    /**
     * Captions aligned by index with imageUrls; showPage reads imageTexts[position], so when
     * non-null it must be at least as long as imageUrls.
     */
    public static String[] imageTexts;

    /**
     * Used only by the download button to fetch the current image into a temp file.
     */
    private AQuery aQuery;


    private static final int DEFAULT_PAGE_SIZE = 150;
    //图集新闻对应的属性
    public static String title = "";
    /**
     * Parsed with Integer.parseInt when favoriting, so a non-numeric ID throws there.
     */
    private String newsId;
    private String tid;
    private String classId;
    private String otherText;
    private String url;
    private String picUrl;
    /**
     * Defaults to 0 when the extra is absent; passed as a string to the loader, the comment poster
     * and the favorite calls.
     */
    private int zt;
    /**
     * Only set on the from == 0 path, either directly by requestNews or later by NewsLoadHandler;
     * the favorite click is ignored while it is null.
     */
    private Article newsItem;
    /**
     * Picture entries for the article; fillImageArrays turns them into imageUrls and imageTexts.
     */
    private List<Tuji> tujiList;


    /**
     * 页面显示所需的控件
     */
    private HackyViewPager viewPager; // 图片展示
    private PhotoPagerAdapter pagerAdapter;
    private RelativeLayout topBar, commentBar; // 顶部栏
    private LinearLayout textLayout; // 图片描述布局
    private FrameLayout contentContainer;
    private TextView titleText; // title
    private TextView contentText; // 图片描述
    private TextView indexText; // 当前位置
    private TextView indexAllText; // 图片总数
    private ImageButton backButton, shareButton, favoriteButton, downloadButton, commentListButton;
    private Button commentButton;
    /**
     * Set from imageUrls.length in showContent and shown as "/N" next to the current index.
     */
    private int totalCount; // 图片总数
    /**
     * Starts from the "point" extra, is clamped in showContent, then tracks each selected page;
     * the download button saves imageUrls[currentIndex].
     */
    private int currentIndex; // 当前图片的index
    private String currentText = ""; // 当前说明
    private TipsView tipsView;

    /**
     * Created lazily in broadcastFavoriteRefresh on first use.
     */
    LocalBroadcastManager localBroadcastManager; // 广播


    private CommentDialog commentDialog;
    /**
     * Passed through unchanged into the collect request, together with bigPicUrl.
     */
    int isBigPic = 0;
    String bigPicUrl = "";
    /**
     * Mirrors the favorite icon; toggleFavorite uses it to choose between cancelling and adding
     * the favorite.
     */
    private boolean isFavorite = false; // 是否已收藏
    private boolean showGuide = false;
    private LinearLayout guideLayout;

    /**
     * 图屏集合显示属性字段
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * 0 means the article is loaded through NewsDetailLoader; any other value shows the Intent
     * arrays as-is and, with social sharing on, hides share, favorite and the comment bar.
     */
    private int from;

    // 评论输入框的回调: 提交评论, 关闭后重新显示底部评论栏
    private ResultCallback commentInputCallback = new ResultCallback() {
        // Runs with the text from the comment dialog; on submit the dialog stays open until
        // CommentSubmitHandler reports success.
        @Override
        public void onResult(String result) {
            String content = result.trim();
            // An empty string after trimming shows comm_empty; one character shows comm_short,
            // e.g. "a" is rejected while "ab" is posted.
            if (!"".equals(content) && content != null) {
                if (content.length() <= 1) {
                    ToastUtil.show(GalleryActivity.this,
                            GalleryActivity.this.getResources().getString(R.string.comm_short));
                } else {
                    // The progress dialog opened here is closed by CommentSubmitHandler whatever
                    // the server answers.
                    showCustomDialog(R.string.loading_hint);
                    // Reads newsItem.ClassID, so this path relies on the article having loaded.
                    CommentPoster.submitComment(GalleryActivity.this, newsId, String.valueOf(newsItem.ClassID), content,
                            String.valueOf(zt), new Messenger(new CommentSubmitHandler(GalleryActivity.this)));
                }
            } else {
                ToastUtil.show(GalleryActivity.this,
                        GalleryActivity.this.getResources().getString(R.string.comm_empty));
            }
        }

        @Override
        public void onComplete() {
            // The dialog has closed, so bring back the bar that showCommentDialog slid away.
            showCommentBar();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read and views bound first; requestPermissionAndLoad runs last because it
        // uses tipsView and pagerAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        aQuery = new AQuery(this);
        Intent intent = getIntent();
        // Missing extras leave these null; showContent then shows the empty view unless the from
        // == 0 path refills them.
        imageUrls = intent.getStringArrayExtra("imgs");
        imageTexts = intent.getStringArrayExtra("txts"); // 说明
        from = intent.getIntExtra("from", 0); // 判断从哪里打开的
        title = intent.getStringExtra("title");
        newsId = intent.getStringExtra("ID");
        tid = intent.getStringExtra("tid");
        classId = intent.getStringExtra("classid");
        otherText = intent.getStringExtra("absContent");
        url = intent.getStringExtra("url");
        picUrl = intent.getStringExtra("pic");
        zt = getIntent().getIntExtra("zt", 0);

        // Initial page; out-of-range values are clamped in showContent once the count is known.
        currentIndex = getIntent().getIntExtra("point", 0);
        isBigPic = getIntent().getIntExtra("IsBigPic",0);
        bigPicUrl = getIntent().getStringExtra("BigPic");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        topBar = (RelativeLayout) findViewById(R.id.nar_ba);
        commentBar = (RelativeLayout) findViewById(R.id.pinglun_item);
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        pagerAdapter = new PhotoPagerAdapter();
        // The adapter is attached before any data exists; getCount reads the static array at each
        // call, and fillImageArrays notifies it after refilling.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin((int) getResources().getDimension(R.dimen.image_detail_pager_margin));

        // Hides the status bar for a full-screen view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
        contentContainer = (FrameLayout) findViewById(R.id.fl_content);

        // bottom bar
        downloadButton = (ImageButton) findViewById(R.id.btn_download);
        favoriteButton = (ImageButton) findViewById(R.id.btn_shoucang);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        commentButton = (Button) findViewById(R.id.btn_pinglun);
        commentListButton = (ImageButton) findViewById(R.id.btn_pinglun_list);
        downloadButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        commentListButton.setOnClickListener(this);

        //文字内容的布局
        textLayout = (LinearLayout) findViewById(R.id.linear_txt);
        titleText = (TextView) findViewById(R.id.txt_title);
        contentText = (TextView) findViewById(R.id.txt_content);
        // Lets a long caption scroll inside its TextView instead of growing the layout.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        //标题栏的控件
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        indexText = (TextView) findViewById(R.id.txt_index);
        indexAllText = (TextView) findViewById(R.id.txt_index_all);

        // showContent also calls showPage itself, so the first page gets its text even if no
        // selection event fires for it.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                showPage(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        initGuideView();
        // The tips overlay covers contentContainer; its retry button repeats the whole permission
        // and load sequence.
        tipsView = new LoadingTips(this, contentContainer, new LoadingTips.RetryListener() {
            @Override
            public void onRetry() {
                requestPermissionAndLoad();
            }
        });
        // Offsets the overlay by the action bar height so the top bar stays uncovered.
        tipsView.setTopOffset(getResources().getDimensionPixelOffset(R.dimen.action_bar_height));
        requestPermissionAndLoad();
    }

    /**
     * Shows the spinner first; below API 23 it loads at once, otherwise only after
     * READ_PHONE_STATE is granted through Dexter.
     */
    private void requestPermissionAndLoad() {
        tipsView.showLoading(true);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            if (from == 0) {
                // requestNews may hand back an article right away; if so content shows now,
                // otherwise the screen waits for NewsLoadHandler to deliver it.
                newsItem = NewsDetailLoader.requestNews(this, newsId, tid, classId, String.valueOf(zt), new Messenger(new NewsLoadHandler(this)));
                tujiList = NewsDetailLoader.getTujiList(this, newsId);
                if (newsItem != null) {
                    showContent();
                }
            } else {
                showContent();
            }
        } else {
            // If a Dexter request is already running nothing is started, and the spinner stays
            // until the user retries.
            if (!Dexter.isRequestOngoing()) {
                Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        if (from == 0) {
                            newsItem = NewsDetailLoader.requestNews(GalleryActivity.this, newsId, tid, classId, String.valueOf(zt), new Messenger(new NewsLoadHandler(GalleryActivity.this)));
                            tujiList = NewsDetailLoader.getTujiList(GalleryActivity.this, newsId);
                            if (newsItem != null) {
                                showContent();
                            }
                        } else {
                            showContent();
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Only a toast; the loading overlay remains visible.
                        ToastUtil.show(GalleryActivity.this, "没有获得权限,授权后才能使用该功能");
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues straight to the system permission prompt without showing a
                        // custom rationale.
                        token.continuePermissionRequest();
                    }
                }), Manifest.permission.READ_PHONE_STATE);
            }
        }

    }

    /**
     * Decides between the gallery and the empty view, sets up the bottom bar for the source and
     * article, and positions the pager.
     */
    private void showContent() {
        if (from == 0) {
            // Only the loader path replaces the arrays; other sources keep what the Intent
            // supplied.
            fillImageArrays();
        }
        if (imageUrls != null && imageUrls.length > 0) {
            tipsView.hide();
            tipsView.hideLoading();
            totalCount = imageUrls.length;
            // The socialShare resource flag controls whether the share, favorite and comment
            // controls can appear at all.
            if (getResources().getBoolean(R.bool.socialShare)) { //显示底部栏
                if (from != 0) {
                    shareButton.setVisibility(View.GONE);
                    favoriteButton.setVisibility(View.GONE);
                    commentBar.setVisibility(View.GONE);
                } else {
                    if (newsItem != null) {
                        // Reads the stored favorite state so the icon matches before the user can
                        // tap it.
                        refreshFavoriteState();
                        // isreply == 0 means the article does not take comments, so the bar is
                        // hidden.
                        if (newsItem.isreply == 0) { //隐藏评论
                            commentBar.setVisibility(View.GONE);
                        } else {
                            commentBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // With social sharing off, share and the comment bar are hidden while favorite and
                // download stay.
                shareButton.setVisibility(View.GONE);
                commentBar.setVisibility(View.GONE);
            }
            indexAllText.setText("/" + totalCount);
            // Clamps the start page into range, e.g. point 7 with 5 images becomes 4 and -2
            // becomes 0; the count is above zero here because imageUrls is non-empty.
            if (currentIndex < 0) {
                currentIndex = 0;
            } else if (currentIndex >= pagerAdapter.getCount()) {
                currentIndex = pagerAdapter.getCount() - 1;
            }
            viewPager.setCurrentItem(currentIndex);
            showPage(currentIndex);
        } else {
            // No images: show the empty state and hide the comment bar.
            tipsView.showEmpty();
            commentBar.setVisibility(View.GONE);
        }

    }

    /**
     * Copies title, url and summary from the article, then rebuilds both arrays in the order of
     * tujiList; when tujiList is null the Intent arrays stay as they were.
     */
    private void fillImageArrays() {
        if (newsItem != null) {
            title = newsItem.title;
            url = newsItem.Url;
            otherText = newsItem.absContent;
        }
        if (tujiList != null) {
            imageTexts = new String[tujiList.size()];
            imageUrls = new String[tujiList.size()];
            for (int i = 0; i < tujiList.size(); i++) {
                imageTexts[i] = tujiList.get(i).Content;
                imageUrls[i] = tujiList.get(i).ImageUrl;
            }
            // Needed because the page count has changed; without it the pager keeps the old count.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The guide overlay is shown on one opening only: the preference is cleared right after it is
     * made visible. A tap on it hides it.
     */
    private void initGuideView() {
        guideLayout = (LinearLayout) findViewById(R.id.to_back_guide);
        showGuide = PreferenceHelper.isGuideShown(this, "to_back");
        if (showGuide) {
            guideLayout.setVisibility(View.VISIBLE);
            PreferenceHelper.setGuideShown(this, "to_back", false);
        } else {
            guideLayout.setVisibility(View.GONE);
        }
        guideLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the guide overlay when it is on screen, and only otherwise leaves the
        // screen.
        if (guideLayout != null && guideLayout.isShown()) {
            guideLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    private boolean pendingReload = false;


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the comment dialog before the activity goes away.
        dismissCommentDialog();
        super.onDestroy();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pinglun://底部的评论输入框
            	// Commenting needs the same READ_PHONE_STATE grant as loading on API 23 and above.
            	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            		showCommentDialog();
				} else {
					if(!Dexter.isRequestOngoing()) {
						Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
							@Override
							public void onPermissionGranted(PermissionGrantedResponse response) {
								showCommentDialog();
							}
							
							@Override
							public void onPermissionDenied(PermissionDeniedResponse response) {
								ToastUtil.show(GalleryActivity.this, "没有获得权限,授权后才能使用该功能");
							}
							
							@Override
							public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
								token.continuePermissionRequest();
							}
						}), Manifest.permission.READ_PHONE_STATE);
					}
				}
                break;
            case R.id.btn_download:
                // Saves the current page's image to a new temp .jpg; this needs imageUrls loaded
                // and currentIndex in range.
                aQuery.download(imageUrls[currentIndex], CommonUtils.createTempFile(".jpg"), new AjaxCallback<File>() {
                    @Override
                    public void callback(String url, File file, AjaxStatus status) {
                        onDownloadComplete(url, file, status);
                    }

                    public void onDownloadComplete(String url, File object, AjaxStatus status) {
                        if (object != null) {
                            // Asks the media scanner to index the saved file so it shows up in
                            // gallery apps.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(object);
                            intent.setData(uri);
                            sendBroadcast(intent);
                            ToastUtil.show(GalleryActivity.this, "下载成功");
                        } else {
                            ToastUtil.show(GalleryActivity.this, "下载失败");
                        }
                        // Passes the result on to AjaxCallback's default handling after the toast.
                        super.callback(url, object, status);
                    }
                });
                break;
            case R.id.btn_shoucang:
                // Favoriting needs article fields, so taps do nothing until the article has
                // loaded.
                if (newsItem == null) {
                    break;
                }
                // Uses the stored oauth_token of the signed-in user.
                toggleFavorite(Integer.parseInt(newsId), PreferenceHelper.getUserInfoValue(GalleryActivity.this, "oauth_token"), String.valueOf(zt));
                break;
            case R.id.btn_pinglun_list:
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("rid", newsId);
                // The comment list is opened with an empty class ID and keyed by newsId and zt.
                intent.putExtra("classid", "");
                intent.putExtra("zt", zt);
                startActivity(intent);
                break;
            case R.id.btn_share:
                // Sharing needs a link; a null summary is sent as an empty string.
                if (url == null || "".equals(url)) {
                    ToastUtil.show(this, "无数据分享");
                    break;
                }
                SharePopupWindow.share(this, title, otherText == null ? "" : otherText, url, picUrl);
                break;
        }
    }

    /**
     * One dialog is created lazily and reused; opening it slides the comment bar out, and
     * onComplete of the callback slides it back.
     */
    private void showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = CommentDialog.newInstance(commentInputCallback);
        }
        commentDialog.show(getFragmentManager(), "commentDialog");
        if (commentBar != null && commentBar.isShown()) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
            commentBar.startAnimation(animation);
            commentBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Also clears the typed text, so the next opening starts blank; runs after a successful post
     * and in onDestroy.
     */
    private void dismissCommentDialog() {
        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog.clearInput();
        }
    }

    /**
     * Animates only when the bar is hidden, so a repeat call does not replay the slide-in.
     */
    private void showCommentBar() {
        if (commentBar != null && !commentBar.isShown()) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
            commentBar.startAnimation(animation);
            commentBar.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Builds pages on demand from the static arrays and removes them from the container when the
     * pager drops them.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        PhotoPagerAdapter() {
            inflater = LayoutInflater.from(GalleryActivity.this);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 视图从这里加载
            return createPageView(container, position);
        }

        @Override
        public int getCount() {
            // Zero pages until an image array exists.
            return imageUrls != null ? imageUrls.length : 0;
        }

        public View createPageView(ViewGroup container, final int position) {
            // Inflated without a parent and added to the container below, which instantiateItem
            // must do for the pager.
            View imageLayout = inflater.inflate(R.layout.gallery_item, null);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.imageView);
            imageView.setOnViewTapListener(photoTapListener);
            final ImageView loadingView = (ImageView) imageLayout.findViewById(R.id.loading_view);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
            // The spinner runs until Glide reports the image ready.
            animationDrawable.start();

            // An empty URL skips loading, so that page keeps its spinner.
            if (!TextUtils.isEmpty(imageUrls[position])) {
                // skipMemoryCache makes each page reload from disk or network, and a failed load
                // shows the default big image.
                Glide.with(GalleryActivity.this).load(imageUrls[position]).dontAnimate().fitCenter().skipMemoryCache(true).error(R.mipmap.default_pic_bigimg)
                        .listener(new RequestListener<String, GlideDrawable>() {

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false lets Glide show the error image; the spinner is
                                // not hidden on failure.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                loadingView.setVisibility(View.GONE);
                                // Returning false lets Glide still set the image on the view after
                                // the spinner is hidden.
                                return false;
                            }
                        }).into(imageView);
            }
            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by their root view, which instantiateItem returns.
            return view == object;
        }

    }


    /**
     * A tap toggles the top bar and caption together; if the two are in mixed states, nothing
     * changes.
     */
    private PhotoViewAttacher.OnViewTapListener photoTapListener = new PhotoViewAttacher.OnViewTapListener() {

        @Override
        public void onViewTap(View view, float x, float y) {
            if (topBar.getVisibility() == View.VISIBLE && textLayout.getVisibility() == View.VISIBLE) {
                topBar.setVisibility(View.INVISIBLE);
                textLayout.setVisibility(View.INVISIBLE);
            } else if (topBar.getVisibility() == View.INVISIBLE && textLayout.getVisibility() == View.INVISIBLE) {
                topBar.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 显示页面
     *
     * @param position 要显示的位置索引
     */
    private void showPage(int position) {
        // Shown 1-based, e.g. position 0 of 5 reads "1 " next to "/5".
        indexText.setText((position + 1) + " ");
        titleText.setText(title);
        currentIndex = position;
        if (imageTexts != null) {
            // Pages without a caption hide the caption view instead of showing stale text.
            currentText = imageTexts[position];
            if (currentText != null) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(currentText);
            } else {
                contentText.setVisibility(View.GONE);
            }
        } else {
            contentText.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels when already favorited, otherwise sends a collect request with the article fields
     * and up to the first three image URLs, using "" for missing ones: with two images the third
     * is "".
     */
    private void toggleFavorite(int aid, String aToken, String aNewsType) {
        if (isFavorite) {
            CancelFavoriteTask.cancelCollect(this, aToken, String.valueOf(aid), String.valueOf(newsItem.ClassID), aNewsType,
                    new Messenger(new UnfavoriteHandler(this)));
        } else {
            CollectHandler.sendCollectRequest(this, aToken, String.valueOf(aid), String.valueOf(tid), String.valueOf(newsItem.ClassID),
                    aNewsType, newsItem.ClassCn, newsItem.flag, 1, newsItem.IsPic,
                    newsItem.pic, newsItem.PublishTime, "", newsItem.title, newsItem.Url, imageUrls.length > 0 ? imageUrls[0] : "",
                    imageUrls.length > 1 ? imageUrls[1] : "", imageUrls.length > 2 ? imageUrls[2] : "",isBigPic,bigPicUrl, new Messenger(new FavoriteHandler(this)));
        }
    }

    /**
     * Handles the cancel reply: arg1 1 clears the state, switches the icon and tells the favorites
     * list to refresh; -1 and -99 only show the message; other codes are ignored.
     */
    private static class UnfavoriteHandler extends Handler {
        WeakReference<GalleryActivity> activityRef;

        UnfavoriteHandler(GalleryActivity activity) {
            activityRef = new WeakReference<GalleryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.arg1) {
                case 1:
                    activityRef.get().isFavorite = false;
                    ToastUtil.show(activityRef.get(), (String) msg.obj);
                    activityRef.get().favoriteButton.setImageResource(R.mipmap.btn_shoucang_gallery_no);
                    activityRef.get().broadcastFavoriteRefresh();
                    break;
                case -1:
                case -99:
                    ToastUtil.show(activityRef.get(), (String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Handles the add reply in the same way as UnfavoriteHandler, but sets the state and the
     * filled icon on success.
     */
    private static class FavoriteHandler extends Handler {
        WeakReference<GalleryActivity> activityRef;

        FavoriteHandler(GalleryActivity activity) {
            activityRef = new WeakReference<GalleryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.arg1) {
                case 1:
                    activityRef.get().isFavorite = true;
                    ToastUtil.show(activityRef.get(), (String) msg.obj);
                    activityRef.get().favoriteButton.setImageResource(R.mipmap.btn_shoucang_ok);
                    activityRef.get().broadcastFavoriteRefresh();
                    break;
                case -1:
                case -99:
                    ToastUtil.show(activityRef.get(), (String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Always closes the progress dialog and shows the message; the comment dialog is closed and
     * cleared only when arg1 is 1.
     */
    private static class CommentSubmitHandler extends Handler {
        WeakReference<GalleryActivity> activityRef;

        CommentSubmitHandler(GalleryActivity activity) {
            activityRef = new WeakReference<GalleryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().dismissCustomDialog();
            switch (msg.arg1) {
                case 1:
                    activityRef.get().dismissCommentDialog();
                    break;
            }
            ToastUtil.show(activityRef.get(), msg.obj.toString());
        }
    }

    /**
     * Sends a local broadcast on this action so the favorites list can reload.
     */
    private void broadcastFavoriteRefresh() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        Intent i = new Intent("cn.com.elrotor.mobile.wxhn.refresh.shoucang.list");
        localBroadcastManager.sendBroadcast(i);
    }

    /**
     * Asks CollectHandler whether the article is stored and sets isStore, the icon and isFavorite
     * to match; isStore 1 means favorited.
     */
    private void refreshFavoriteState() {
        if (newsItem != null) {
            newsItem.isStore = CollectHandler.isCollected(this, String.valueOf(newsItem.ID), String.valueOf(newsItem.ClassID), String.valueOf(zt), "");
            favoriteButton.setClickable(true);
            if (newsItem.isStore == 1) {
                favoriteButton.setImageResource(R.mipmap.btn_shoucang_ok);
                isFavorite = true;
            } else {
                isFavorite = false;
                favoriteButton.setImageResource(R.mipmap.btn_shoucang_gallery_no);
            }
        }
    }

    /**
     * Receives loader results. Code 1 carries the article list as the first element of the
     * bundle's "list", then reloads the picture list by the article's ID and shows content. Codes
     * -1, -99 and 3 show the error view only when nothing has loaded yet, and always toast the
     * message.
     */
    private static class NewsLoadHandler extends Handler {

        WeakReference<GalleryActivity> activityRef;

        NewsLoadHandler(GalleryActivity activity) {
            activityRef = new WeakReference<GalleryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.arg1) {
                case 1:
                    List<Article> list = (List<Article>) msg.getData().getParcelableArrayList("list").get(0);
                    activityRef.get().newsItem = list.get(0);
                    activityRef.get().tujiList = NewsDetailLoader.getTujiList(activityRef.get(), String.valueOf(activityRef.get().newsItem.ID));
                    if (activityRef.get().newsItem != null) {
                        activityRef.get().showContent();
                    } else {
                        activityRef.get().tipsView.showError(true, (String) msg.obj);
                    }
                    break;
                case -1:
                case -99:
                case 3:
                    if (activityRef.get().tujiList == null || activityRef.get().newsItem == null) {
                        activityRef.get().tipsView.showError(true, (String) msg.obj);
                    }
                    ToastUtil.show(activityRef.get(), msg.obj.toString());
                    break;
            }
        }
    }

    /**
     * Progress dialog for comment posting; null when none is showing.
     */
    public SweetAlertDialog customDialog = null;


    @Override
    public void onResume() {
        super.onResume();
        // Starts and ends the analytics page timing for the gallery in step with onResume and
        // onPause.
        MobclickAgent.onPageStart("新闻--图集");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("新闻--图集");
        MobclickAgent.onPause(this);
    }

    @Override
    public void showCustomDialog(int titleResId) {
        // Cancelable, so back can close it while a post is still pending.
        customDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        customDialog.setTitleText(getString(titleResId));
        customDialog.setCancelable(true);
        customDialog.show();
    }

    @Override
    public void dismissCustomDialog() {
        // Cleared after dismissing, so repeated calls do nothing.
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

}
