/*
 * Collects a complaint (title, content, type, name, phone, target, area and up to MAX_PHOTOS
 * photos) and submits it to the cloud service. photoPaths holds the chosen photo paths and, while
 * there are fewer than MAX_PHOTOS, one trailing EMPTY_TEXT entry that the grid shows as the add
 * cell; the grid click handler and the gallery callback keep that entry in place. submitComplaint
 * validates the fields into activity fields, then UploadTask compresses and uploads each photo in
 * chunks, joins the returned server paths and posts the form. typeId and areaId are set by the
 * type spinner, its handler and the address picker, and are read at submit time. A Baidu
 * LocationClient refreshes the stored city and the location label, and it is stopped after its
 * first result.
 */
package cn.com.elrotor.mobile.zhengwu.minshengpingtai;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.ChunkedFile;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.ImageGridAdapter;
import cn.com.elrotor.mobile.commonutil.util.IndexCallback;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.ActionSheetDialog;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.commonutil.widget.photo.MyGridView;
import cn.com.elrotor.mobile.commonutil.widget.photo.PhotoImageLoader;
import cn.com.elrotor.mobile.commonutil.widget.photo.PhotoPauseOnScrollListener;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.addressPicker.AddressPickerDialog;
import cn.com.elrotor.mobile.zhengwu.addressPicker.model.AddressNode;
import cn.com.elrotor.mobile.zhengwu.area.sync.AreaTreeSyncService;
import cn.com.elrotor.mobile.zhengwu.request.ComplaintTypeLoader;
import cn.com.elrotor.mobile.zhengwu.db.area.AreaTree;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_type;
import cn.com.elrotor.mobile.zhengwu.nicespinner.NiceSpinner;
import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.toolsfinal.StringUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉建议页面
 */
public class ComplaintsActivity extends BaseSlideBackActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Marks the trailing add-cell slot in photoPaths; code tests for it with TextUtils.isEmpty or
     * EMPTY_TEXT.equals rather than by position alone.
     */
    public final static String EMPTY_TEXT = "";

    private static final int ACTION_SELECT = 1;
    private static final int ACTION_NONE = 0;

    /**
     * 最多选择多少张图片
     */
    public static final int MAX_PHOTOS = 9;

    /**
     * 照片保存文件夹名称
     */
    private static final String PHOTO_DIR = "/wxhn/takephoto";

    private Button submitButton;
    private MyGridView photoGrid;
    private EditText titleEdit;
    //内容
    private EditText contentEdit;
    //名字【投诉建议部分】
    private EditText nameEdit;
    //电话
    private EditText phoneEdit;

    //实际投诉单位
    private EditText departmentEdit;
    //投诉对象名称
    private EditText targetEdit;

    public static final int REQUEST_CODE_GALLERY = 10066;
    public static final int REQUEST_CODE_CAMERA = 10067;

    /**
     * Real photo paths followed by at most one EMPTY_TEXT entry. With 3 photos the list is [p1,
     * p2, p3, ""] (size 4); with 9 photos it holds 9 paths and no placeholder.
     */
    private ArrayList<String> photoPaths;
    private ImageGridAdapter photoAdapter;

    private NiceSpinner typeSpinner;
    private NiceSpinner departmentSpinner;
    private NiceSpinner subDepartmentSpinner;

    /**
     * Replaced with a fresh empty list on every initGalleryConfig call and handed to the gallery
     * builder as its preselection.
     */
    private List<PhotoInfo> selectedPhotos;//选择的图片集合
    private Dialog photoDialog;
    private ThemeConfig themeConfig = null;
    private FunctionConfig galleryConfig = null;

    /**
     * Request codes passed to GalleryFinal; galleryResultListener ignores the code, so both
     * sources go through the same path.
     */
    private final int cameraRequestCode = 1000;
    private final int galleryRequestCode = 1001;
    /**
     * Area id sent with the complaint. It starts as the id of the area tree matched in onCreate
     * (or "" if none matched) and is overwritten by the county the user picks in the address
     * picker.
     */
    private String areaId = "";
    private String departmentId = "";
    /**
     * Snapshot of areaId taken in submitComplaint, so the background upload reads the value chosen
     * at the moment of submitting.
     */
    private String submitAreaId = "";

    /**
     * Id of the selected complaint type; "0" is the inserted "全部类别" entry and submitComplaint
     * rejects it.
     */
    private String typeId = "";
    private String areaName = "";
    private String nickname = "";
    private String mobile = "";
    /**
     * title, content, nickname and mobile are written on the UI thread in submitComplaint and then
     * read by UploadTask.doInBackground.
     */
    private String title = "";
    private String content = "";
    /**
     * Comma-joined server image paths, built in doInBackground and posted as "pics".
     */
    private String pics = "";

    private String departmentName = "";
    private String subDepartmentId = "";

    /**
     * Selected spinner positions; -1 until a list is loaded, then 0 for the inserted default
     * entry.
     */
    private int typeIndex = -1;
    private int departmentIndex = -1;
    private int subDepartmentIndex = -1;

    /**
     * Backing list for typeSpinner; index 0 is always the default entry added by
     * insertDefaultType, so spinner position equals list index.
     */
    private List<Wenzheng_type> typeList = new ArrayList<>();
    private List<Wenzheng_department> departmentList = new ArrayList<>();
    private List<Wenzheng_department> subDepartmentList = new ArrayList<>();
    private List<String> typeNames = new ArrayList<>();
    private List<String> departmentNames = new ArrayList<>();
    private List<String> subDepartmentNames = new ArrayList<>();

    private LinearLayout locationLayout;
    private TextView locationText;
    private TextView locationChangeText;

    private LinearLayout photoEmptyLayout;

    /**
     * Binds the views, wires click listeners and the title bar, resolves the starting areaId, then
     * fills the form through initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints);
        StatusBarUtils.setTransparentStatusBarWithPadding(this, false, findViewById(R.id.top_bar));
        photoGrid = (MyGridView) findViewById(R.id.activity_write_question_photo_gridview);
        titleEdit = (EditText) findViewById(R.id.activity_write_question_title_et);
        contentEdit = (EditText) findViewById(R.id.activity_write_question_content_et);
        nameEdit = (EditText) findViewById(R.id.activity_submit_question_name_et);
        phoneEdit = (EditText) findViewById(R.id.activity_submit_question_tell_et);
        departmentEdit = (EditText) findViewById(R.id.activity_submit_question_complaints_department);
        targetEdit = (EditText) findViewById(R.id.activity_complaints_complaints_name);
        locationLayout = (LinearLayout) findViewById(R.id.activity_complainst_location_ll);
        locationText = (TextView) findViewById(R.id.activity_complainst_location);
        locationChangeText = (TextView) findViewById(R.id.activity_complainst_location_change);
        locationChangeText.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submit);
        photoEmptyLayout = (LinearLayout) findViewById(R.id.activity_complaints_pop);
        submitButton.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        typeSpinner = (NiceSpinner) findViewById(R.id.NiceSpinner0);
        departmentSpinner = (NiceSpinner) findViewById(R.id.NiceSpinner1);
        subDepartmentSpinner = (NiceSpinner) findViewById(R.id.NiceSpinner2);
        if (getResources().getBoolean(R.bool.is_back_icon_white)) {
            initCommonTitleBar("投诉建议", R.mipmap.icon_back_white, 0, 0, 4, this);
        } else {
            initCommonTitleBar("投诉建议", 0, 0, 0, 4, this);
        }
        // Looks up the area tree by element 4 of the stored current-city info; when nothing
        // matches, areaId stays "" until the user picks an address.
        AreaTree areaTree = AreaTreeSyncService.getAreaTreeByTitle(mContext, PreferenceHelper.getCurrentCityInfo(mContext)[4]);
        if (areaTree != null) {
            areaId = "" + areaTree.getId();
        }
        initData();
    }

    /**
     * Prefills name and phone from stored user info. The location label is disabled when a city
     * and district are already stored and left clickable otherwise. initPhotoGrid must run before
     * initGalleryConfig because the latter reads photoPaths.size().
     */
    private void initData() {
        nameEdit.setText(PreferenceHelper.getUserInfoValue(ComplaintsActivity.this, "username"));
        phoneEdit.setText(PreferenceHelper.getUserInfoValue(ComplaintsActivity.this, "mobile"));
        String cityAndDistrict = PreferenceHelper.getCityAndDistrict(mContext);
        if (!TextUtils.isEmpty(cityAndDistrict)) {
            locationText.setText(cityAndDistrict);
            locationText.setEnabled(false);
        } else {
            locationText.setText("无法获取您的位置");
            locationText.setEnabled(true);
        }
        initPhotoGrid();
        initGalleryConfig();
        initTypeSpinner();
    }

    /**
     * Takes the type list returned by ComplaintTypeLoader and also hands the loader a Messenger
     * for typeHandler. A later message with arg1 1 replaces the list, so the spinner may be filled
     * either here or from the handler.
     */
    private void initTypeSpinner() {
        typeList = ComplaintTypeLoader.loadComplaintTypes(mContext, new Messenger(typeHandler));
        // The default entry is inserted and selected only when the returned list has items. typeId
        // therefore starts as "0", and the user must pick a real type before submitting.
        if (typeList.size() > 0) {
            insertDefaultType(typeList);
            typeIndex = 0;
            typeId = typeList.get(typeIndex).getType_id();
            setTypeSpinner(typeList);
        }
        // Spinner positions map straight onto typeList because setTypeSpinner builds the names
        // from that list in order.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Reselecting the current position leaves typeId unchanged.
                if (position != typeIndex) {
                    typeIndex = position;
                    typeId = typeList.get(typeIndex).getType_id();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 提交投诉
     */
    public void submitComplaint() {

        // Fixes the area for this submission so a later address change cannot alter a running
        // upload.
        submitAreaId = areaId;
        title = titleEdit.getText().toString();
        content = contentEdit.getText().toString();
        nickname = nameEdit.getText().toString();
        mobile = phoneEdit.getText().toString();
        targetName = targetEdit.getText().toString();
        //基本检测
        if (StringUtils.isEmpty(title) || title.length() < 5) {
            Toast.makeText(mContext, "请填写5个字以上的标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(content) || content.length() < 20) {
            Toast.makeText(mContext, "请填写20个字以上的投诉内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(typeId) || typeId.equals("0")) {
            Toast.makeText(mContext, "请选择投诉类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(nickname)) {
            Toast.makeText(mContext, "请填写姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the length is checked, so any text of 11 or more characters passes as a phone
        // number.
        if (StringUtils.isEmpty(mobile) || mobile.length() < 11) {
            Toast.makeText(mContext, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(targetName)) {
            Toast.makeText(mContext, "投诉对象不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new task is created for every submit that passes validation; its constructor already
        // shows the progress dialog before execute().
        uploadTask = new UploadTask(mContext);
        uploadTask.execute();
    }

    /**
     * Dispatches clicks by view id: the title bar's left view closes the page, submit hides the
     * keyboard and validates, the location row requests a fix, and the change link opens the
     * address picker.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_left) {
            Log.e("test", "" + photoPaths.toString());
            finish();
        } else if (id == R.id.submit) {
            hideKeyboard();
            submitComplaint();
        } else if (id == R.id.activity_complainst_location_ll) {
            // From API 23, coarse location must be granted at run time. If it is not granted,
            // Dexter asks for it; while another Dexter request is pending, the click is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                } else {
                    if (Dexter.isRequestOngoing()) {
                        return;
                    } else {
                        Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                startLocation();
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                Toast.makeText(mContext, "无法获取您的位置信息", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // Lets the system permission dialog proceed without showing an
                                // extra rationale.
                                token.continuePermissionRequest();
                            }
                        }), Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }
            } else {
                // Below API 23 the manifest grant applies, so location starts directly.
                startLocation();
            }
        } else if (id == R.id.activity_complainst_location_change) {
            // Picker limited to county level with no "all" entry. The chosen city and county names
            // replace the label, and the county id becomes the areaId for the next submit.
            AddressPickerDialog dg = new AddressPickerDialog(this);
            dg.setCountyLevel(true);
            dg.setIncludeAll(false);
            dg.setOnSelectListener(new AddressPickerDialog.OnSelectListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onAddressSelected(AddressNode province, AddressNode city, AddressNode county) {
                    locationText.setText(city.getName() + county.getName());
                    areaId = county.getId();
                }
            });
            dg.execute();
        }
        // Runs for every clicked view, including the back and submit buttons, to block rapid
        // repeated taps.
        CommonUtils.disableTemporarily(v);
    }

    /**
     * Prepends a placeholder type with id "0" to the given list in place. typeHandler clears the
     * list before calling this so the placeholder is not inserted twice.
     */
    private void insertDefaultType(List<Wenzheng_type> list) {
        Wenzheng_type item = new Wenzheng_type();
        item.setType_id("0");
        item.setName("全部类别");
        list.add(0, item);
    }

    /**
     * Prepends a "手动填写" entry with id "0" to the given list in place, so index 0 of the
     * sub-department spinner is the manual option.
     */
    private void insertDefaultDepartment(List<Wenzheng_department> list) {
        Wenzheng_department item = new Wenzheng_department();
        item.setGov_name("手动填写");
        item.setGov_id("0");
        list.add(0, item);
    }

    /**
     * Rebuilds the name list in list order and attaches it, keeping spinner positions aligned with
     * list indexes.
     */
    private void setTypeSpinner(List<Wenzheng_type> list) {
        typeNames.clear();
        for (int i = 0; i < list.size(); i++) {
            typeNames.add(list.get(i).getName());
        }
        typeSpinner.attachDataSource(typeNames);
    }

    private void setDepartmentSpinner(List<Wenzheng_department> list) {
        departmentNames.clear();
        for (int i = 0; i < list.size(); i++) {
            departmentNames.add(list.get(i).getGov_name());
        }
        departmentSpinner.attachDataSource(departmentNames);
    }

    private void setSubDepartmentSpinner(List<Wenzheng_department> list) {
        subDepartmentNames.clear();
        for (int i = 0; i < list.size(); i++) {
            subDepartmentNames.add(list.get(i).getGov_name());
        }
        subDepartmentSpinner.attachDataSource(subDepartmentNames);
    }

    /**
     * Sizes the grid gaps so whole cells fill the width. Example: usable width 1000 px and cell
     * 180 px give 5 cells, 1000 − 900 = 100 px left over, and 100 / 4 = 25 px per gap.
     */
    private void initPhotoGrid() {
        int totalWidth = CommonUtils.getScreenWidth((Activity) mContext)
                - CommonUtils.dpToPx(mContext, 40);
        int paddingWith = CommonUtils.dpToPx(mContext, 70);
        int cellWidth = (int) getResources().getDimension(R.dimen.x60);
        int numRows = totalWidth / cellWidth;
        int sapcing = (totalWidth - cellWidth * numRows) / (numRows - 1);
        photoGrid.setHorizontalSpacing(sapcing);
        photoGrid.setVerticalSpacing(sapcing);

        // The grid starts with only the add cell. Later changes to photoPaths are pushed to the
        // adapter through setImagePaths.
        photoPaths = new ArrayList<String>();
        photoAdapter = new ImageGridAdapter((Activity) mContext, photoPaths, true);
        photoPaths.add(EMPTY_TEXT);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(this);
    }

    /**
     * The add cell is recognised as the last position holding an empty path; it opens the source
     * sheet (gallery, camera, cancel). Any other cell offers deletion.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        if (photoPaths.size() - 1 == position && TextUtils.isEmpty(photoPaths.get(position))) {
            photoDialog = new ActionSheetDialog(
                    mContext,
                    new String[]{"选择照片", "拍照", "取消"},
                    photoDialogListener);
            photoDialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    mContext);
            builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // When the grid is full (9 real paths, no add cell), a placeholder is
                            // appended before removing. Example: deleting position 3 from 9 photos
                            // gives 10 entries, then 8 photos plus the add cell.
                            if (photoPaths.size() == 9 && !TextUtils.isEmpty(photoPaths.get(8))) {
                                photoPaths.add(EMPTY_TEXT);
                            }
                            photoPaths.remove(position);
                            photoAdapter.setImagePaths(photoPaths);
                            // The empty-photo hint is shown only when the add cell is the sole
                            // entry.
                            if (photoPaths.size() == 1 && EMPTY_TEXT.equals(photoPaths.get(0))) {
                                photoEmptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                photoEmptyLayout.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            });
            builder.create().show();
        }

    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // 没有输入框获得焦点时（例如未输入就点提交）无需收起键盘
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Handles messages on the main thread, keyed by arg1: -99, 0 and 2 toast the String in obj. 1
     * carries the department list as the first element of the "list" parcelable array; it replaces
     * departmentList and selects its first entry without inserting a default.
     */
    private Handler departmentHandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            switch (mes.arg1) {
                case -99:
                case 0:
                case 2:
                    ToastUtil.show(mContext, (String) mes.obj);
                    break;
                case 1:
                    List<Wenzheng_department> listtemp = (List<Wenzheng_department>) mes.getData().getParcelableArrayList("list").get(0);
                    departmentList.clear();
                    departmentList.addAll(listtemp);
                    setDepartmentSpinner(departmentList);
                    departmentIndex = 0;
                    departmentId = departmentList.get(departmentIndex).getGov_id();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Same protocol as departmentHandler, except that the received list gets the "手动填写" entry at
     * index 0, so subDepartmentId starts as "0".
     */
    private Handler subDepartmentHandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            switch (mes.arg1) {
                case -99:
                case 0:
                case 2:
                    ToastUtil.show(mContext, (String) mes.obj);
                    break;
                case 1:
                    List<Wenzheng_department> listtemp = (List<Wenzheng_department>) mes.getData().getParcelableArrayList("list").get(0);
                    subDepartmentList.clear();
                    subDepartmentList.addAll(listtemp);
                    insertDefaultDepartment(subDepartmentList);
                    setSubDepartmentSpinner(subDepartmentList);
                    subDepartmentIndex = 0;
                    subDepartmentId = subDepartmentList.get(subDepartmentIndex).getGov_id();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Messenger target given to ComplaintTypeLoader. arg1 values -99, 0, 2, -1 and 3 only toast
     * obj. Value 1 replaces typeList, reinserts the default and resets the selection, so typeId
     * returns to "0".
     */
    private Handler typeHandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            switch (mes.arg1) {
                case -99:
                case 0:
                case 2:
                    ToastUtil.show(mContext, (String) mes.obj);
                    break;
                case -1:
                case 3:
                    ToastUtil.show(mContext, (String) mes.obj);
                    break;
                case 1:
                    // The list arrives wrapped as element 0 of the bundle's "list" array and is
                    // cast unchecked.
                    List<Wenzheng_type> listtemp = (List<Wenzheng_type>) mes.getData().getParcelableArrayList("list").get(0);
                    typeList.clear();
                    typeList.addAll(listtemp);
                    insertDefaultType(typeList);
                    setTypeSpinner(typeList);
                    typeIndex = 0;
                    typeId = typeList.get(typeIndex).getType_id();
                    break;
                default:
                    break;
            }
        }
    };


    // ///////////////////////////////////////////////////////////////////////////
    //
    //
    // 下面是图库选择的实现
    //
    //
    // ///////////////////////////////////////////////////////////////////////////
    private IndexCallback photoDialogListener = new IndexCallback() {
        @Override
        public void onIndexSelected(int index) {
            if (photoDialog != null && photoDialog.isShowing()) {
                photoDialog.dismiss();
                photoDialog = null;
            }
            switch (index) {
                case 0:
                    openGallery();
                    break;
                case 1:
                    openCamera();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 图片处理接口
     */
    private GalleryFinal.OnHanlderResultCallback galleryResultListener = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requetsCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                ArrayList<String> originsPath = new ArrayList<>();
                for (PhotoInfo info : resultList) {
                    originsPath.add(info.getPhotoPath());
                }
                //检测空路径
                boolean hasNoData = false;
                Iterator<String> iterator = originsPath.iterator();
                while (iterator.hasNext()) {
                    if (TextUtils.isEmpty(iterator.next())) {
                        iterator.remove();
                        hasNoData = true;
                    }
                }
                if (originsPath.size() > 0) {
                    //判断数量和是否超过
                    int index = photoPaths.size() - 1 + originsPath.size();
                    if (index > MAX_PHOTOS) {
                        ToastUtil.show(mContext, "最多选" + MAX_PHOTOS + "张照片，请重新选择");
                    } else {
                        // Removes the add cell, appends the picks, and restores the add cell only
                        // while there are fewer than MAX_PHOTOS paths.
                        photoPaths.remove(photoPaths.size() - 1);
                        photoPaths.addAll(originsPath);
                        if (photoPaths.size() < MAX_PHOTOS) {
                            photoPaths.add(EMPTY_TEXT);
                        }
                        photoAdapter.setImagePaths(photoPaths);
                        if (photoPaths.size() == 1 && EMPTY_TEXT.equals(photoPaths.get(0))) {
                            photoEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            photoEmptyLayout.setVisibility(View.GONE);
                        }
                        if (hasNoData) {
                            ToastUtil.show(mContext, "您选择的部分照片无法获取");
                        }
                    }
                } else {
                    // Reached when every returned path was empty; an empty result list with no
                    // empty paths changes nothing and shows nothing.
                    if (hasNoData) {
                        ToastUtil.show(mContext, "您选择的照片无法获取");
                    }
                }
            }
        }

        @Override
        public void onHanlderFailure(int requetsCode, String errorMsg) {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 初始化图库配置
     */
    private void initGalleryConfig() {
        themeConfig = ThemeConfig.DEFAULT;
        selectedPhotos = new ArrayList<>();
        FunctionConfig.Builder builder = new FunctionConfig.Builder();
        PhotoImageLoader imageLoader = new PhotoImageLoader();
        PhotoPauseOnScrollListener scrollListener = new PhotoPauseOnScrollListener(false, true);

        if (photoPaths.size() <= MAX_PHOTOS && photoPaths.size() > 0) {
            builder.setMutiSelectMaxSize(MAX_PHOTOS - photoPaths.size() + 1);
        } else {
            builder.setMutiSelectMaxSize(MAX_PHOTOS);
        }
        builder.setEnableEdit(true);
        builder.setEnableCrop(true);
        builder.setEnableRotate(true);
        builder.setEnablePreview(true);
        builder.setSelected(selectedPhotos);
        galleryConfig = builder.build();

        GalleryFinal.init(new CoreConfig.Builder(mContext, imageLoader, themeConfig)
                .setFunctionConfig(galleryConfig).setPauseOnScrollListener(scrollListener).setNoAnimcation(false).build());
    }

    /**
     * 打开图库
     */
    private void openGallery() {
        // Reinitialises before each open so the selection limit matches the current photo count.
        initGalleryConfig();
        GalleryFinal.openGalleryMuti(galleryRequestCode, galleryConfig, galleryResultListener);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Below API 23, the camera opens directly with the galleryConfig from the last
        // initGalleryConfig call.
        if (Build.VERSION.SDK_INT < 23) {//6.0才用动态权限
            cameraPath = createCameraFile().getPath();
            GalleryFinal.openCamera(cameraRequestCode, galleryConfig, galleryResultListener);
        } else {
            // Asks for CAMERA first and, only once it is granted, for WRITE_EXTERNAL_STORAGE; the
            // camera opens only after both. A tap while Dexter is already asking returns silently.
            if (Dexter.isRequestOngoing()) {
                return;
            } else {
                Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Dexter.checkPermission(new CompositePermissionListener(new PermissionListener() {
                                                                                 @Override
                                                                                 public void onPermissionGranted(PermissionGrantedResponse response) {
                                                                                     File fo = createCameraFile();
                                                                                     cameraPath = fo.getPath();
                                                                                     Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                                                     if (Build.VERSION.SDK_INT < 24) {
                                                                                         GalleryFinal.openCamera(cameraRequestCode, galleryConfig, galleryResultListener);
                                                                                     } else {
                                                                                         GalleryFinal.openCamera(cameraRequestCode, galleryConfig, galleryResultListener);
                                                                                     }
                                                                                 }

                                                                                 @Override
                                                                                 public void onPermissionDenied(PermissionDeniedResponse response) {
                                                                                     ToastUtil.show(mContext, "没有获得权限,授权后才能使用该功能");
                                                                                 }

                                                                                 @Override
                                                                                 public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                                                                     token.continuePermissionRequest();
                                                                                 }
                                                                             }
                        ),Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        ToastUtil.show(mContext, "没有获得权限,授权后才能使用该功能");
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }), Manifest.permission.CAMERA);
            }
        }
    }

    private File resolvePhotoFile(String path) {
        File file = saveCompressedPhoto(path.replace("file://", ""));
        if (file == null) {
            file = new File(path.replace("file://", ""));
        }
        LogUtils.logInfoMessage(file.getAbsolutePath());
        return file;
    }

    /**
     * 压缩图片并保存到新文件
     *
     * @param path 图片文件的绝对路径
     * @return 生成的新文件，失败时为null
     */
    public File saveCompressedPhoto(String path) {
        Bitmap bitmap = null;
        File file = createCameraFile();
        if (file.exists()) {
            return null;
        }
        try {
            bitmap = decodeSampledBitmap(path);
            if (bitmap != null) {
                file.createNewFile();
                OutputStream os = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // A file is returned only when decoding produced a bitmap and it was written.
        return bitmap != null ? file : null;
    }

    /**
     * 生成拍照图片文件
     *
     * @return 图片文件
     */
    private File createCameraFile() {
        return new File(getPhotoDir(), "wxhn_bl_" + System.currentTimeMillis()
                + ".jpg");
    }

    /**
     * 按最大宽高解码照片并压缩
     *
     * @param path 照片的原绝对路径
     * @return 处理完的图片，解码失败时为null
     */
    private Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为true，实现文件流不加载到内存,获得bitmap对象,准确的说,是获得文件的相关属性，避免内存溢出
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // 真正获得bitmap，按最大宽高720*1280压缩。
        options.inJustDecodeBounds = false;

        int width = options.outWidth;
        int height = options.outHeight;
        int maxWidth = 720;
        int maxHeight = 1280;
        int sampleSize = 1;
        // Landscape images are scaled against 720 and portrait images against 1280. The ratio is
        // truncated, so 2000 wide gives 2000 / 720 = 2.77, which becomes 2. A square image is
        // treated as portrait.
        if (width > height && width > maxWidth) {
            sampleSize = (int) (options.outWidth / (float) maxWidth);
        } else if (width <= height && height > maxHeight) {
            sampleSize = (int) (options.outHeight / (float) maxHeight);
        }

        // 处理inSampleSize小于0的情况
        if (sampleSize <= 0) {
            sampleSize = 1;
        }

        // 设置缩放比例
        options.inSampleSize = sampleSize;
        // A null result (unreadable or non-image file) is passed up, so saveCompressedPhoto
        // returns null and the original file is uploaded.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        return compressBitmap(bitmap);
    }

    /**
     * 对图片进行压缩
     *
     * @param bitmap 要压缩的bitmap图片对象
     * @return 压缩后的图片对象
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;

        //JPEG 压缩
        while (baos.toByteArray().length / 1024 > 100 && quality >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }

        ByteArrayInputStream fis = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(fis, null, null);
    }

    /**
     * 获取照片存储的路径
     *
     * @return 存储路径
     */
    private String getPhotoDir() {

        // PHOTO_DIR already begins with "/", so the path contains "//". The directory is created
        // under the unmodified path before any "/mnt" is stripped.
        String path = CommonUtils.getExternalStoragePath() + "/" + PHOTO_DIR;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The path always ends with PHOTO_DIR, so it is long enough for substring(0, 4). replace
        // removes every "/mnt" occurrence, e.g. "/mnt/sdcard//wxhn/takephoto" becomes
        // "/sdcard//wxhn/takephoto".
        if (path.substring(0, 4).equals("/mnt")) {
            path = path.replace("/mnt", "");
        }

        return path;
    }

    /**
     * The most recently started upload; each submit replaces it.
     */
    private UploadTask uploadTask;

    private String cameraPath;
    /**
     * Complaint target read from targetEdit at submit and posted as "to_name".
     */
    private String targetName;

    /**
     * Uploads the photos, then posts the complaint form, and returns 1 on success, 0 on any
     * failure (toast errorMessage) or -1 when the user cancelled (no toast). Progress values are
     * [percent, photos done]: photos fill 0–90, and the form post moves it to 90 and then 100.
     */
    private class UploadTask extends AsyncTask<Void, Integer, Integer>
            implements DialogInterface.OnCancelListener {

        private String auth;
        private Context context;

        /**
         * Replaced by the server's "message" only when the final form post returns a statecode
         * other than 1; every other failure shows this default.
         */
        private String errorMessage = "提交失败";

        private ProgressDialog progressDialog;
        /**
         * Cleared from the UI thread by onCancel and read by the background thread before each
         * chunk and before the final post; volatile makes the change visible across threads.
         */
        private volatile boolean running = true;
        /**
         * Set just before returning 1, so onCancelled can tell that the form post had already
         * succeeded.
         */
        private volatile boolean uploadSuccess = false;

        private String[] locationLatLng;

        /**
         * One server path per photo, taken from "imgPath" in chunk responses. The current value is
         * sent back as SName with each later chunk of the same photo.
         */
        private String[] serverPaths;
        /**
         * Each photo's share of the 90 % photo band, e.g. 3 photos give 30.
         */
        private double progressWeight;
        /**
         * Number of real photos; stays 0 when only the add cell exists.
         */
        private int totalCount;

        /**
         * Runs on the UI thread inside submitComplaint. The dialog is shown at once and can be
         * cancelled with back (which triggers onCancel) but not by touching outside.
         */
        public UploadTask(Context context) {
            super();
            this.context = context;

            locationLatLng = PreferenceHelper.getLocationLatLng(context);
            auth = PreferenceHelper.getUserInfoValue(context, "auth");

            progressDialog = new ProgressDialog(context);
            progressDialog
                    .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("准备中...");
            progressDialog.setMessage("");
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPreExecute() {
            // A size above 1 means at least one real photo: a single photo is stored as [p1, ""].
            if (photoPaths.size() > 1) {
                progressDialog.setTitle("正在上传照片...");
            }
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... param) {
            publishProgress(0, 0);
            // Excludes the trailing add cell when present; a full grid of 9 has none, so all 9 are
            // counted.
            if (photoPaths.size() > 1) {
                if (photoPaths.get(photoPaths.size() - 1).equals(
                        EMPTY_TEXT)) {
                    totalCount = photoPaths.size() - 1;
                } else {
                    totalCount = photoPaths.size();
                }
                progressWeight = 1.0 / totalCount * 90.0;
                serverPaths = new String[totalCount];
                for (int i = 0; i < totalCount; i++) {
                    // Each photo is compressed to a temporary file where possible before upload.
                    File photoFile = resolvePhotoFile(photoPaths.get(i));
                    String url = "";
                    ChunkedFile chunkfile = null;

                    try {
                        chunkfile = new ChunkedFile(photoFile.getAbsolutePath(), 0);
                        long length;
                        long start = 0;
                        int countBase;
                        length = chunkfile.length();
                        // Estimated progress for one chunk of this photo. Example: weight 30 with
                        // chunks of a quarter of the file gives 7. Every chunk of photo i reports
                        // the same i / total × 90 + 7, e.g. 30 + 7 = 37 for the second of three
                        // photos.
                        countBase = (int) (progressWeight * ((double) ChunkedFile.CHUNK_SIZE / (double) length));

                        // One random name per photo, reused for all its chunks so the server can
                        // join them.
                        String fileName = UUID.randomUUID().toString();
                        while (start < length) {
                            // Cancellation is checked before each chunk; the finally block still
                            // closes the chunk file on this early return.
                            if (!running) {
                                return -1;
                            }
                            ChunkedFile.Chunk chunk = chunkfile.readChunk(start);
                            long count = chunk.count;
                            // A negative count signals a failed read and fails the whole
                            // submission.
                            if (count < 0) {
                                return 0;
                            }
                            // 只发送本块实际读到的字节，最后一块不足CHUNK_SIZE时不带补零
                            byte[] arrayByte = java.util.Arrays.copyOf(chunk.data, (int) count);

                            // start is the byte offset of this chunk. SName is empty until a
                            // response has supplied an imgPath for this photo.
                            url = CloudConstants.UPLOAD_PIC_URL + "&appid=" + CloudConstants.APP_ID_VALUE
                                    + "&FileName=" + fileName + "&SName=" + (serverPaths[i] == null ? "" : serverPaths[i]) + "&start=" + start;
                            String content = HttpHelper.postBytes(url, arrayByte);

                            // The offset advances by the bytes actually read, before the response
                            // is parsed.
                            start = start + count;

                            LogUtils.logInfoMessage(url);
                            LogUtils.logInfoMessage(content);

                            try {
                                JSONObject json = new JSONObject(content);
                                int statecode = json.getInt("statecode");
                                // A statecode other than 1 aborts the whole submission. A
                                // data.status other than 1, or no imgPath, keeps the path from an
                                // earlier chunk.
                                if (statecode == 1) {
                                    JSONObject data = json.getJSONObject("data");
                                    int status = data.getInt("status");
                                    if (status == 1) {
                                        if (data.has("imgPath")) {
                                            serverPaths[i] = data.getString("imgPath");
                                        }
                                    }
                                } else {
                                    return 0;
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                return 0;
                            }

                            int progress = (int) ((double) i / totalCount * 90.0) + countBase;
                            publishProgress(progress, i);
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        return 0;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return 0;
                    } finally {
                        if (chunkfile != null) {
                            chunkfile.close();
                        }
                    }

                    // Reports the exact cumulative share after each photo; for the last photo this
                    // is already 90, which retitles the dialog.
                    publishProgress((int) ((double) (i + 1) / totalCount * 90.0), i + 1);
                }
            }

            //提交数据
            int progress = 90;
            publishProgress(progress, totalCount);

            HashMap<String, String> paramsMap = (HashMap<String, String>) CloudConstants.buildCommonParams();
            paramsMap.put("type_id", typeId);//类型
            paramsMap.put("nickname", nickname);//姓名
            paramsMap.put("mobile", mobile);//电话
            paramsMap.put("area_id", submitAreaId);//地区
            paramsMap.put("title", title);//标题
            paramsMap.put("content", content);//内容
            // Joins the server paths in photo order, e.g. ["a", "b", "c"] becomes "a,b,c".
            if (serverPaths != null) {
                pics = "";
                for (int i = 0; i < serverPaths.length; i++) {
                    if (i < serverPaths.length - 1) {
                        pics += serverPaths[i] + ",";
                    } else {
                        pics += serverPaths[i];
                    }
                }
            }
            paramsMap.put("pics", pics);//图片列表

            // The stored OAuth token identifies the user for the form post.
            paramsMap.put("oauth_token", PreferenceHelper.getUserInfoValue(context, "oauth_token"));

            paramsMap.put("to_name", targetName);

            try {
                // Last cancellation check; once the form post has started, it is not interrupted
                // by the flag.
                if (!running) {
                    return -1;
                } else {
                    LogUtils.logInfoMessage("upload task final POST !------running=" + running);
                    String result = HttpHelper.postForm(CloudConstants.WEN_ADD_URL, paramsMap);
                    try {
                        JSONObject json = new JSONObject(result);
                        int statecode = json.getInt("statecode");
                        // Only statecode 1 counts as success; progress jumps to 100 and
                        // uploadSuccess is set before returning.
                        if (statecode == 1) {
                            progress = 100;
                            publishProgress(progress, totalCount);
                            uploadSuccess = true;
                            return 1;
                        } else {
                            errorMessage = json.getString("message");
                            return 0;
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        return 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        /**
         * Runs on the UI thread. It shows "done / total" only when there are photos and retitles
         * the dialog whenever the percent is exactly 90.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
            if (photoPaths.size() > 1) {
                progressDialog
                        .setMessage(values[1] + " / " + totalCount);
            }
            if (values[0] == 90) {
                progressDialog.setTitle("正在提交...");
            }
        }

        /**
         * Dismisses the dialog only while it is still attached to a window. On 1 it toasts and
         * closes the page; on -1 it stays silent; any other result toasts errorMessage.
         */
        @Override
        protected void onPostExecute(Integer result) {
            LogUtils.logInfoMessage("upload task onPostExecute result = " + result);
            if (progressDialog.getWindow() != null)
                progressDialog.dismiss();
            if (result == 1) {
                ToastUtil.show(context, "发布成功，编辑审核通过后可见");
                ComplaintsActivity.this.finish();
            } else if (result != -1) {
                ToastUtil.show(context, errorMessage);
            }
            super.onPostExecute(result);
        }

        /**
         * Called when back cancels the dialog. Clearing running stops the loop at its next check,
         * and cancel(true) interrupts the worker and makes AsyncTask call onCancelled instead of
         * onPostExecute.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            LogUtils.logInfoMessage("Dialog onCancel()");
            running = false;
            cancel(true);
        }

        /**
         * Shows the success toast only if the form post had already succeeded before the cancel;
         * the page stays open in that case.
         */
        @Override
        protected void onCancelled() {
            LogUtils.logInfoMessage("upload task is onCancelled() upLoadSuccess = " + uploadSuccess + "----running = " + running);

            if (uploadSuccess && !running) {
                ToastUtil.show(context, "发布成功，编辑审核通过后可见");
            }
        }

    }

    /**********
     * LOCATION START *
     **********/

    public LocationClient locationClient = null;
    /**
     * One listener instance is shared by every client: startLocation registers it on each new
     * client and unregisters it from the old one.
     */
    public BDLocationListener locationListener = new LocationReceiver();
    /**
     * Address parts from the latest fix, saved to preferences by LocationReceiver.
     */
    private String province;
    private String city;
    private String address;
    private String district;
    private String locationCity;

    /**
     * Static with a weak reference, so a queued message does not keep a destroyed activity alive.
     * Any message stops a running client and clears the field so the next tap builds a new one.
     */
    private static class LocationStopHandler extends Handler {


        WeakReference<ComplaintsActivity> activityRef;

        LocationStopHandler(ComplaintsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                if (activityRef.get().locationClient != null && activityRef.get().locationClient.isStarted()) {
                    activityRef.get().locationClient.stop();
                    activityRef.get().locationClient = null;
                }
            }

        }
    }

    /**
     * Handles each fix: logs diagnostics, stores the address parts, stops the client, saves the
     * result to preferences and refreshes the label from what preferences now return.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored and the client keeps running until another result or
            // onDestroy.
            if (location != null) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                sb.append("\nradius : ");
                sb.append(location.getRadius());
                // The type-specific fields are used only for the log text.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\ndirection : ");
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    sb.append(location.getDirection());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    // 运营商信息
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                }
                LogUtils.logInfoMessage(sb.toString());
                province = location.getProvince();
                city = location.getCity();
                locationCity = location.getCity();
                address = location.getAddrStr();
                district = location.getDistrict();

                // Both branches stop the client; the message value only differs between failure
                // (0) and success (1).
                if (TextUtils.isEmpty(city)) {
                    LogUtils.logInfoMessage("Main 定位城市失败！");
                    new LocationStopHandler(ComplaintsActivity.this).sendEmptyMessage(0);
                } else {
                    LogUtils.logInfoMessage("Main 定位城市成功，当前城市：" + city);
                    new LocationStopHandler(ComplaintsActivity.this).sendEmptyMessage(1);
                }
                // Saved even when the city is empty; the same city value fills both city
                // arguments.
                PreferenceHelper.saveCurrentCity(ComplaintsActivity.this, String.valueOf(location.getLatitude()),
                        String.valueOf(location.getLongitude()), province, locationCity, city, district, address);

                // The label is read back from preferences rather than from this fix, and it is
                // disabled only when a city and district are available.
                String cityAndDistrict = PreferenceHelper.getCityAndDistrict(mContext);
                if (!TextUtils.isEmpty(cityAndDistrict)) {
                    locationText.setText(cityAndDistrict);
                    locationText.setEnabled(false);
                } else {
                    locationText.setText("无法获取您的位置");
                    locationText.setEnabled(true);
                }


            }
        }
    }

    /**
     * Stops and unregisters any previous client so only one delivers results. The new client uses
     * high accuracy, full address data, bd09ll coordinates and a 5 s interval; LocationReceiver
     * stops it after the first non-null result.
     */
    private void startLocation() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option
                .setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setAddrType("all");
        // 设置定位结果类型为bd09ll
        option.setCoorType("bd09ll");
        // 每5秒定位一次
        option.setScanSpan(5000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Unregisters and stops the location client before the activity is torn down, so no further
     * fixes reach its views.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroy();
    }

}
