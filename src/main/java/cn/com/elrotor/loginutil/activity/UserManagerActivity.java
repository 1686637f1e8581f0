/*
 * Shows and edits the signed-in user's account screen: nickname, avatar, phone binding, linked
 * third-party logins, password change and logout. Displayed values come from PreferenceHelper's
 * cached user info; onCreate and several events ask UserInfoHandler for a refresh, and
 * userInfoHandler redraws through updateUserInfo when the reply carries arg1 == 1. An avatar
 * change runs click, storage permission, action sheet, camera or gallery, onActivityResult,
 * downsampling and recompression, a saved PNG, then a Volley upload whose reply stores the new URL
 * and reloads the image. Nickname saves go through UsernameCheckRequest with replies on
 * nicknameHandler. RxBus subscriptions for EnabledState and ResetMessage are made in onCreate and
 * disposed in onDestroy.
 */
package cn.com.elrotor.loginutil.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elrotor.loginutil.LoginManager;
import cn.com.elrotor.loginutil.R;
import cn.com.elrotor.loginutil.api.LoginApi;
import cn.com.elrotor.loginutil.login.UserInfoHandler;
import cn.com.elrotor.loginutil.login.UsernameCheckRequest;
import cn.com.elrotor.loginutil.model.EnabledState;
import cn.com.elrotor.loginutil.model.ResetMessage;
import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.error.ErrorConsumer;
import cn.com.elrotor.mobile.commonutil.rx.flag.VisibleFlag;
import cn.com.elrotor.mobile.commonutil.util.CircleCropTransformation;
import cn.com.elrotor.mobile.commonutil.util.IndexCallback;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.PermissionUtils;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.ActionSheetDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.network.NetConfig;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.p;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable view wired in initViews; onClick dispatches on
 * the view id.
 */
public class UserManagerActivity extends BaseSlideBackActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a gallery pick from a camera shot.
     */
    public static final int REQUEST_CODE_GALLERY = 50002;
    public static final int REQUEST_CODE_CAMERA = 50003;

    ImageView topLeftBtn;

    ImageView topRightBtn;

    TextView titleView;

    TextView saveView;

    ImageView avatarView;

    TextView nicknameView;

    EditText nicknameEdit;

    RelativeLayout nicknameLayout;

    RelativeLayout resetPwLayout;

    TextView phoneView;

    TextView bindPhoneView;

    Button logoutBtn;

    private ImageView wxLoginView;
    private ImageView wbLoginView;
    private ImageView qqLoginView;
    private RelativeLayout thirdLoginLayout;

    private Dialog dialog;
    /**
     * Absolute path the camera is asked to write to, set in openCamera and read in
     * onActivityResult; it is saved in onSaveInstanceState because the activity can be recreated
     * while the camera app is in front, and an empty value makes the camera branch skip the
     * upload.
     */
    private String photoPath = "";

    /**
     * Always the same object as this, set in initViews; openCamera uses it to reach the content
     * resolver from inside a permission callback.
     */
    private UserManagerActivity selfActivity;

    /**
     * Holds both RxBus subscriptions so unsubscribeEvents can dispose them together.
     */
    CompositeDisposable disposable;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera output path after a recreation so a returning camera result
        // can still be found.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath", "");
        }
        setContentView(R.layout.activity_user_manager);
        StatusBarUtils.setTransparentStatusBarWithPadding(this, true, findViewById(R.id.activity_user_manager_main));
        // initViews must run before updateUserInfo, which writes into the views it looks up; the
        // cached values are drawn right away and redrawn when the user info request answers on
        // userInfoHandler.
        initViews();
        UserInfoHandler.requestUserInfo(this, new Messenger(userInfoHandler));
        updateUserInfo();
        subscribeEvents();
    }

    private void initViews() {
        selfActivity = this;
        topLeftBtn = (ImageView) findViewById(R.id.top_left_btn);
        topLeftBtn.setImageResource(R.mipmap.pc_left_arrow);
        topLeftBtn.setOnClickListener(this);

        topRightBtn = (ImageView) findViewById(R.id.top_right_btn);
        topRightBtn.setVisibility(View.INVISIBLE);

        titleView = (TextView) findViewById(R.id.top_title_view);
        titleView.setText("账户管理");

        saveView = (TextView) findViewById(R.id.tv_top_right_btn);
        saveView.setText("保存");
        saveView.setOnClickListener(this);

        avatarView = (ImageView) findViewById(R.id.im_avatar);
        avatarView.setOnClickListener(this);

        nicknameLayout = (RelativeLayout) findViewById(R.id.user_nickname_layout);

        nicknameView = (TextView) findViewById(R.id.tv_user_nickname);
        nicknameView.setOnClickListener(this);

        nicknameEdit = (EditText) findViewById(R.id.et_user_nickname);
        // Keeps the save button visible only while the edited text differs from the stored
        // username.
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Called before the edit is applied, so this compares the old text;
                // afterTextChanged below repeats the check on the new text, and that result is the
                // one left on screen.
                if (!PreferenceHelper.getUserInfoValue(UserManagerActivity.this, "username").equals(nicknameEdit.getText().toString())) {
                    saveView.setVisibility(View.VISIBLE);
                } else {
                    saveView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!PreferenceHelper.getUserInfoValue(UserManagerActivity.this, "username").equals(nicknameEdit.getText().toString())) {
                    saveView.setVisibility(View.VISIBLE);
                } else {
                    saveView.setVisibility(View.GONE);
                }
            }
        });

        phoneView = (TextView) findViewById(R.id.tv_user_phonenum);

        bindPhoneView = (TextView) findViewById(R.id.tv_bind_user_phonenum);
        bindPhoneView.setOnClickListener(this);

        logoutBtn = (Button) findViewById(R.id.loginout_btn);
        logoutBtn.setOnClickListener(this);

        wxLoginView = (ImageView) findViewById(R.id.im_third_login_wx);
        wbLoginView = (ImageView) findViewById(R.id.im_third_login_wb);
        qqLoginView = (ImageView) findViewById(R.id.im_third_login_qq);
        thirdLoginLayout = (RelativeLayout) findViewById(R.id.third_login_layout);
        thirdLoginLayout.setOnClickListener(this);

        resetPwLayout = (RelativeLayout) findViewById(R.id.reset_pw_layout);
        resetPwLayout.setOnClickListener(this);
    }

    /**
     * Receives the result of the nickname check started from the save button; arg1 is 1 on
     * success, and -1 or -99 carry a message string in obj that is shown as a toast.
     */
    private Handler nicknameHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissCustomDialog();
            // Any other arg1 only closes the progress dialog opened by the save click.
            switch (msg.arg1) {
                case 1:
                    ToastUtil.show(UserManagerActivity.this, "修改昵称成功！");
                    // Marks this activity's result as changed so the caller can refresh, then
                    // swaps the edit box back to the plain text view.
                    setResult(RESULT_OK);
                    nicknameView.setText(nicknameEdit.getText().toString());
                    nicknameView.setVisibility(View.VISIBLE);
                    // Reloads the user info so the cached username matches the new nickname;
                    // otherwise the text watcher would keep offering the save button.
                    UserInfoHandler.requestUserInfo(UserManagerActivity.this, new Messenger(userInfoHandler));
                    nicknameEdit.setVisibility(View.GONE);
                    saveView.setVisibility(View.GONE);
                    break;
                case -1:
                case -99:
                    String msgstr = (String) msg.obj;
                    ToastUtil.show(UserManagerActivity.this, msgstr);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Receives replies from UserInfoHandler.requestUserInfo; only arg1 == 1 redraws, but every
     * reply closes the progress dialog.
     */
    private Handler userInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissCustomDialog();
            switch (msg.arg1) {
                case 1:
                    updateUserInfo();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Fills the views from the cached user info and does nothing when no user is logged in,
     * leaving the layout defaults.
     */
    private void updateUserInfo() {
        if (PreferenceHelper.isLoggedIn(this)) {
            String photoUrl = PreferenceHelper.getUserInfoValue(this, "photo");
            nicknameView.setText(PreferenceHelper.getUserInfoValue(this, "username"));
            nicknameEdit.setText(PreferenceHelper.getUserInfoValue(this, "username"));
            nicknameEdit.setTag(PreferenceHelper.getUserInfoValue(this, "username"));
            phoneView.setText(PreferenceHelper.getUserInfoValue(this, "mobile"));
            // An empty mobile value hides the number and shows the bind-phone link instead; a
            // stored number shows the number and hides the link.
            if (PreferenceHelper.getUserInfoValue(this, "mobile").isEmpty() || PreferenceHelper.getUserInfoValue(this, "mobile") == null) {
                phoneView.setVisibility(View.GONE);
                bindPhoneView.setVisibility(View.VISIBLE);
            } else {
                phoneView.setVisibility(View.VISIBLE);
                phoneView.setText(PreferenceHelper.getUserInfoValue(this, "mobile"));
                bindPhoneView.setVisibility(View.GONE);
            }
            // Loads the avatar URL with Glide, cropped to a circle, falling back to the default
            // personal icon while loading or when the load fails.
            Glide.with(this).load(photoUrl).dontAnimate().placeholder(R.mipmap.icon_personal).error(R.mipmap.icon_personal).transform(new BitmapTransformation[]{
                    new CircleCropTransformation(this)}).into(avatarView);

            // Each linked-login icon is enabled only when its flag equals "1"; any other value,
            // including an empty one, disables it.
            if (PreferenceHelper.getUserInfoValue(this, "qq").equals("1")) {
                qqLoginView.setEnabled(true);
            } else {
                qqLoginView.setEnabled(false);
            }

            if (PreferenceHelper.getUserInfoValue(this, "wechat").equals("1")) {
                wxLoginView.setEnabled(true);
            } else {
                wxLoginView.setEnabled(false);
            }

            if (PreferenceHelper.getUserInfoValue(this, "sina").equals("1")) {
                wbLoginView.setEnabled(true);
            } else {
                wbLoginView.setEnabled(false);
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void onBackPressed() {
        // Closes the keyboard before leaving so it does not stay open over the previous screen.
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the cache each time the screen returns, for example after the bind-phone or
        // password screens.
        updateUserInfo();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_left_btn) {
            onBackPressed();
        }else if(id == R.id.tv_top_right_btn){
            // Saving only proceeds when the text differs from the stored username, so a tap with
            // no change does nothing.
            if (!PreferenceHelper.getUserInfoValue(this, "username").equals(nicknameEdit.getText().toString())) {
                // Forces the keyboard up and then hides it through the edit box's window token, so
                // it is closed before the progress dialog appears.
                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                m.showSoftInput(nicknameEdit, InputMethodManager.SHOW_FORCED); //显示输入法
                m.hideSoftInputFromWindow(nicknameEdit.getWindowToken(),  //隐藏输入法
                        0); 
                showCustomDialog(R.string.modify_nickname);
                // The reply arrives on nicknameHandler, which closes the dialog opened just above.
                UsernameCheckRequest.checkUsername(this, nicknameEdit.getText().toString(), new Messenger(nicknameHandler));
            }
        }else if(id == R.id.im_avatar){
            // Storage permission is requested first because both avatar paths write files to
            // external storage; the action sheet appears only once it is granted and a user is
            // logged in.
            PermissionUtils.requestPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    if (PreferenceHelper.isLoggedIn(mContext)) {
                        // Options are camera (index 0), gallery (index 1) and cancel (index 2),
                        // handled by dialogListener.
                        dialog = new ActionSheetDialog(UserManagerActivity.this, new String[]{"使用相机拍照", "选择照片", "取消"}, dialogListener);
                        dialog.show();
                    }
                }
            });
        }else if(id == R.id.loginout_btn){
            LoginManager.logout(this);
        }else if(id == R.id.tv_user_nickname){
            // Swaps the read-only nickname for the edit box, seeded with the shown text, focused
            // with the cursor at its end, and forces the keyboard up.
            nicknameView.setVisibility(View.GONE);
            nicknameEdit.setText(nicknameView.getText());
            nicknameEdit.setVisibility(View.VISIBLE);
            nicknameEdit.setFocusable(true);
            nicknameEdit.setFocusableInTouchMode(true);
            nicknameEdit.requestFocus();
            nicknameEdit.requestFocusFromTouch();
            nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(nicknameEdit, InputMethodManager.SHOW_FORCED);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED , 
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }else if(id == R.id.third_login_layout){
            startActivity(new Intent(this, RelationThirdLoginActivity.class));
        }else if(id == R.id.reset_pw_layout){
            startActivity(new Intent(this, PasswordModifyActivity.class));
        }else if(id == R.id.tv_bind_user_phonenum){
            startActivity(new Intent(this, BandlePhone.class));
        }
    }

    /**
     * Handles the avatar action sheet choice; the sheet is closed and forgotten first, then index
     * 0 opens the camera, 1 the gallery, and cancel (2) or any other index does nothing more.
     */
    private IndexCallback dialogListener = new IndexCallback() {
        @Override
        public void onIndexSelected(int index) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            switch (index) {
                case 0:
                    openCamera();
                    break;
                case 1:
                    openGallery();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 打开相册获取图片
     */
    private void openGallery() {
        // Asks any app that can pick from the external image store; the result comes back under
        // REQUEST_CODE_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * 打开相机获取图片
     */
    private void openCamera() {
        // Below Android M no runtime camera permission is needed, so the camera starts directly
        // once external storage is mounted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Each shot gets a new file named by the current time in milliseconds, for example
                // 1700000000000.jpg, inside a directory created on demand.
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hnrb";
                File saveDir = new File(savePath);
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                photoPath = savePath + "/" + System.currentTimeMillis() + ".jpg";
                intent.putExtra("orientation", 0);
                // The camera writes the full image to photoPath instead of returning a thumbnail,
                // which is why onActivityResult reads the file rather than the intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                intent.putExtra("reture-data", true);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } else {
                ToastUtil.show(this, "请确认已经插入SD卡");
            }
        } else {
            // From Android M on, the camera permission is requested at run time and the capture
            // starts only after it is granted.
            PermissionUtils.requestPermission(mContext, Manifest.permission.CAMERA, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // Before API 24 a file Uri can be handed to the camera app; from API 24
                        // on, passing a file Uri to another app throws, so the else branch uses a
                        // content Uri instead.
                        if (Build.VERSION.SDK_INT < 24) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hnrb";
                            File saveDir = new File(savePath);
                            if (!saveDir.exists()) {
                                saveDir.mkdirs();
                            }
                            photoPath = savePath + "/" + System.currentTimeMillis() + ".jpg";
                            intent.putExtra("orientation", 0);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                            intent.putExtra("reture-data", true);
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        } else {

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hnrb";
                            File saveDir = new File(savePath);
                            if (!saveDir.exists()) {
                                saveDir.mkdirs();
                            }
                            photoPath = savePath + "/" + System.currentTimeMillis() + ".jpg";
                            intent.putExtra("orientation", 0);
                            intent.putExtra("reture-data", true);
                            // Inserts a media store row whose data column is photoPath and hands
                            // its content Uri to the camera, so the shot lands at the path
                            // onActivityResult later reads.
                            ContentValues contentValues = new ContentValues(1);
                            contentValues.put(MediaStore.MediaColumns.DATA, photoPath);
                            Uri uri = selfActivity.getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        }
                    } else {
                        ToastUtil.show(UserManagerActivity.this, "请确认已经插入SD卡");
                    }
                }
            });
        }
    }

    /**
     * 上传头像到服务器
     *
     * @param imgPath
     */
    private void uploadAvatar(String imgPath) {

        // Reports failure when the file does not exist; otherwise posts the file to the avatar
        // endpoint.
        File file = new File(imgPath);
        if (file != null && !file.exists()) {
            ToastUtil.show(this, "图片获取失败！");
        } else {
            // A fresh request queue is built for each upload and stopped in both the success and
            // error listeners once the single request has finished.
            final RequestQueue requestQueue = Volley.newRequestQueue(this);
            // The OAuth token and the file name travel as query parameters; the URL is then passed
            // through NetConfig.redirect before use.
            String url = LoginApi.avatorUrl + "?oauth_token=" + PreferenceHelper.getUserInfoValue(this, "oauth_token") + "&FileName=" + file.getName();
            requestQueue.add(new p(NetConfig.redirect(url), file, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    LogUtils.logInfoMessage("-------------------HttpResponse-------------------\n" + response + "\n-------------------end-------------------");
                    dismissCustomDialog();
                    requestQueue.stop();
                    // A null or empty body counts as failure; otherwise the JSON must hold
                    // statecode and message, and any parse error shows a server-instability toast.
                    if (null != response && !"".equals(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int statecode = jsonObject.getInt("statecode");
                            String message = jsonObject.getString("message");
                            // Only statecode 1 counts as success; any other code shows the
                            // server's message.
                            if (statecode == 1) {
                                String imgUrl = jsonObject.getString("url");
                                LogUtils.logInfoMessage("头像地址：" + imgUrl);
                                // Writes the returned URL under "photo" in the USERINFO
                                // preferences file and commits it synchronously before reloading
                                // the avatar.
                                SharedPreferences settings = getSharedPreferences("USERINFO", 0);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("photo", imgUrl);
                                editor.commit();

                                Glide.with(UserManagerActivity.this).load(imgUrl).dontAnimate().placeholder(R.mipmap.icon_personal).error(R.mipmap.icon_personal).transform(new BitmapTransformation[]{
                                        new CircleCropTransformation(UserManagerActivity.this)}).into(avatarView);
                                // Tells the calling screen that account data changed.
                                setResult(RESULT_OK);
                            } else {
                                ToastUtil.show(UserManagerActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(UserManagerActivity.this, "服务器不稳定");
                        }
                    } else {
                        ToastUtil.show(UserManagerActivity.this, "设置失败");
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissCustomDialog();
                    // Network failures also stop the queue and close the progress dialog opened in
                    // onActivityResult.
                    requestQueue.stop();
                    error.printStackTrace();
                    ToastUtil.show(UserManagerActivity.this, "设置失败");
                }
            }));
        }

    }

    /**
     * Writes the bitmap as a PNG at quality 100 to savePath, creating the file first; creation
     * failure throws the IOException that onActivityResult catches.
     */
    private void saveBitmap(String savePath, Bitmap bitmap) throws IOException {
        File file = new File(savePath);
        file.createNewFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image scaled down by a whole factor chosen from its longer side, then
     * recompresses it via compressBitmap.
     */
    private Bitmap decodeSampledBitmap(String pathName, int targetWidth, int targetHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, with no pixels allocated; the flag is
        // cleared before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inJustDecodeBounds = false;
        final int rawW = options.outWidth;
        final int rawH = options.outHeight;
        // Landscape images divide width by targetWidth and portrait images divide height by
        // targetHeight; for example 1920x1080 with targets 480 and 320 gives 1920 / 480 = 4, and
        // 1080x1920 gives 1920 / 320 = 6. Square images, or ones already within the target, keep a
        // factor of 1.
        int radio = 1;
        if (rawW > rawH && rawW > targetWidth) {
            radio = options.outWidth / targetWidth;
        } else if (rawW < rawH && rawH > targetHeight) {
            radio = options.outHeight / targetHeight;
        }
        // The factor can only be 0 through integer division, and is then raised to 1 so the full
        // size is decoded.
        options.inSampleSize = radio > 0 ? radio : 1;
        Bitmap bmp = BitmapFactory.decodeFile(pathName, options);
        return compressBitmap(bmp);
    }

    /**
     * Re-encodes the bitmap as JPEG, lowering quality until the bytes fit in 100 KB, then decodes
     * those bytes into a new bitmap and recycles the input.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int option = 100;
        // Trace: the first check is on quality 100; if still over 100 KB the loop encodes again at
        // 100, then 90, 80 and so on, 10 lower each pass, until the size test (in whole kilobytes)
        // passes.
        while (baos.toByteArray().length / 1024 > 100) { //判断如果图片大于100k,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);//这里压缩option%，把压缩后的数据存放到baos中
            option -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);

        // The input bitmap is recycled here, so callers must use only the returned bitmap.
        bitmap.recycle();

        if (newBitmap != null) {
            return newBitmap;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery branch: the progress dialog shown here is closed by every failure path below or
        // by the upload listeners.
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == RESULT_OK) {
            showCustomDialog(R.string.set_headimg);
            Uri uri = data.getData();
            String path = uri.toString();
            // Content Uris are queried for their "_data" column to get a file path; a null cursor
            // falls back to plain file Uris under /storage/, and anything else fails.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                for (int idx = 0; idx < cursor.getColumnCount(); idx++) {
                    if (cursor.getColumnName(idx).equals("_data")) {
                        String imgPath = cursor.getString(idx);
                        // The resized copy is written as a timestamped PNG in its own directory,
                        // created on demand, and that copy is what gets uploaded.
                        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wxhn";
                        File saveDir = new File(savePath);
                        if (!saveDir.exists()) {
                            saveDir.mkdirs();
                        }
                        savePath += "/" + System.currentTimeMillis() + ".png";
                        try {
                            // Images are scaled to about 480 wide or 320 tall before saving,
                            // keeping the upload small.
                            saveBitmap(savePath, decodeSampledBitmap(imgPath, 480, 320));
                            uploadAvatar(savePath);
                        } catch (IOException e) {
                            dismissCustomDialog();
                            e.printStackTrace();
                            ToastUtil.show(this, "设置头像失败!");
                        }
                        cursor.close();
                        // Returning here stops the column scan once the data column has been
                        // handled; reaching the lines after the loop means no "_data" column was
                        // found.
                        return;
                    }
                }
                cursor.close();
                dismissCustomDialog();
                ToastUtil.show(this, "设置头像失败!");
            } else if (path.startsWith("file:///storage/")) {
                // Removing the scheme turns the file Uri into a plain path for BitmapFactory.
                String imgPath = path.replace("file://", "");
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wxhn";
                File saveDir = new File(savePath);
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                savePath += "/" + System.currentTimeMillis() + ".png";
                try {
                    saveBitmap(savePath, decodeSampledBitmap(imgPath, 480, 320));
                    uploadAvatar(savePath);
                } catch (IOException e) {
                    dismissCustomDialog();
                    e.printStackTrace();
                    ToastUtil.show(this, "设置头像失败!");
                }
            } else {
                dismissCustomDialog();
                ToastUtil.show(this, "设置头像失败!");
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            showCustomDialog(R.string.set_headimg);
            // Camera branch: the shot is read from photoPath, the path set in openCamera or
            // restored after recreation.
            if (!TextUtils.isEmpty(photoPath)) {
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wxhn";
                File saveDir = new File(savePath);
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                savePath += "/" + System.currentTimeMillis() + ".png";
                try {
                    saveBitmap(savePath, decodeSampledBitmap(photoPath, 480, 320));
                } catch (IOException e) {
                    dismissCustomDialog();
                    e.printStackTrace();
                    return;
                }
                // The upload runs only after the resized copy has been saved; a save error has
                // already returned.
                uploadAvatar(savePath);
            }
        }
    }

    /**
     * Subscribes to RxBus events; each subscription is added to disposable, and errors go to
     * ErrorConsumer.
     */
    private void subscribeEvents() {
        disposable = new CompositeDisposable();
        disposable.addAll(
                RxBus.getInstance().observe(EnabledState.class)
                        .subscribe(new Consumer<EnabledState>() {
                                       @Override
                                       public void accept(@NonNull EnabledState enabledState) throws Exception {
                                           // An enabled state triggers a fresh user info request;
                                           // a disabled one is ignored.
                                           if (enabledState.isEnabled()) {
                                               UserInfoHandler.requestUserInfo(UserManagerActivity.this, new Messenger(userInfoHandler));
                                           }
                                       }
                                   }

                                , new ErrorConsumer()
                        ),
                RxBus.getInstance().observe(ResetMessage.class)
                        .subscribe(new Consumer<ResetMessage>() {
                            @Override
                            public void accept(@NonNull ResetMessage resetMessage) throws Exception {
                                // ResetMessage arg1 1 or -1 clears the cached user info, posts
                                // VisibleFlag(false), logs an analytics event, redraws and closes
                                // this screen; -99 shows the message string carried in obj.
                                switch (resetMessage.getMessage().arg1) {
                                    case 1:
                                    case -1:
                                        PreferenceHelper.clearUserInfo(UserManagerActivity.this);
                                        RxBus.getInstance().post(new VisibleFlag(false));
                                        MobclickAgent.onEvent(UserManagerActivity.this, "activity_personal_center_outlogin");
                                        updateUserInfo();
                                        // Runs finish after clearing, so updateUserInfo just above
                                        // finds no logged-in user and leaves the views as they
                                        // are.
                                        finish();
                                        break;
                                    case -99:
                                        String msgstr = (String) resetMessage.getMessage().obj;
                                        ToastUtil.show(UserManagerActivity.this, msgstr);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                                , new ErrorConsumer()
                        )
        );
    }

    /**
     * Safe to call more than once; an already disposed container is skipped.
     */
    private void unsubscribeEvents() {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops RxBus events from reaching this activity after it is destroyed.
        unsubscribeEvents();
    }

    /**
     * Forces the keyboard up and then hides it through the edit box's window token, the same pair
     * of calls the save button uses.
     */
    private void hideKeyboard() {
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        m.showSoftInput(nicknameEdit, InputMethodManager.SHOW_FORCED); //显示输入法
        m.hideSoftInputFromWindow(nicknameEdit.getWindowToken(),  //隐藏输入法
                0);
    }

    @Override
    public void finish() {
        super.finish();
        // Every way of leaving this screen, including the back button, plays the slide-out-right
        // animation.
        overridePendingTransition(R.anim.slide_old_in_left, R.anim.slide_out_right);
    }

}
