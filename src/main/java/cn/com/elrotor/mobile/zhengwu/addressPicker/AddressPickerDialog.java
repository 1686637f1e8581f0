/*
 * Lets the user pick an area by tapping through a list built from the local area tree, starting at
 * a fixed root and going down one or two levels. execute reads the root and shows its children;
 * when none are cached it also asks AreaTreeSyncService for the tree and redraws once the reply
 * arrives. Each tap goes to onNodeClicked, which either shows the tapped node's children or closes
 * the dialog and passes province, city and county to the listener. The fields province, city and
 * nodes hold the selection and the rows shown, and they are shared by every step.
 */
package cn.com.elrotor.mobile.zhengwu.addressPicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.elrotor.mobile.zhengwu.addressPicker.model.AddressNode;
import cn.com.elrotor.mobile.zhengwu.area.sync.AreaTreeSyncService;
import cn.com.elrotor.mobile.zhengwu.db.ZhengwuDBHelper;
import cn.com.elrotor.mobile.zhengwu.db.area.AreaTree;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择对话框：从本地地区树逐级选择 省(根节点) → 市 → 县区，选完回调OnSelectListener
 */
public class AddressPickerDialog extends Dialog {

    /**
     * 地区树的根节点（省），与AreaTreeSyncService请求的pid一致
     */
    private static final int ROOT_ID = 1436;

    /**
     * city may be the 全部 row, which carries the province id, and county may be the same object as
     * city.
     */
    public interface OnSelectListener {
        void onCancel();

        void onAddressSelected(AddressNode province, AddressNode city, AddressNode county);
    }

    private final Activity activity;
    private boolean countyLevel = true;
    private boolean includeAll = false;
    private OnSelectListener onSelectListener;

    private final ListView listView;
    /**
     * The rows of the level on screen, in display order. The click handler indexes it by position,
     * so it must stay in step with the adapter's names.
     */
    private final List<AddressNode> nodes = new ArrayList<>();
    /**
     * execute sets province. city stays null until the first tap, which is how onNodeClicked tells
     * the two levels apart.
     */
    private AddressNode province, city;

    public AddressPickerDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        listView = new ListView(activity);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onNodeClicked(nodes.get(position));
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Only a cancel, by back key or outside touch, reaches this; the dismiss after a
                // selection does not report onCancel.
                if (onSelectListener != null) {
                    onSelectListener.onCancel();
                }
            }
        });
    }

    /**
     * true: 选到县区一级；false: 选到市一级（县区与市相同）
     */
    public void setCountyLevel(boolean countyLevel) {
        this.countyLevel = countyLevel;
    }

    /**
     * 每一级前面加“全部”选项（id为上一级的id）
     */
    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    /**
     * 读取本地地区树并显示；本地没有时先同步地区树
     */
    public void execute() {
        RuntimeExceptionDao<AreaTree, Integer> dao = ZhengwuDBHelper.getInstance(activity).getDBDao(AreaTree.class);
        // The root row can be absent before the first sync, so the title falls back to an empty
        // string.
        AreaTree root = dao.queryForId(ROOT_ID);
        province = new AddressNode(String.valueOf(ROOT_ID), root != null ? root.getTitle() : "");
        // Clearing city lets a reused dialog start again at the first level.
        city = null;
        // With no cached children, the sync is requested and the Handler redraws the first level
        // when the reply message comes. The no-argument Handler binds to the calling thread's
        // Looper, so execute must run on a looper thread such as the UI thread.
        if (AreaTreeSyncService.getChildAreaTrees(activity, ROOT_ID).isEmpty()) {
            AreaTreeSyncService.requestAreaTrees(activity, new Messenger(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    showLevel(province);
                }
            }));
        }
        // Draws at once; the list may be empty until the sync reply redraws it.
        showLevel(province);
        show();
    }

    private void onNodeClicked(AddressNode node) {
        if (city == null) {
            // On the first tap the node becomes city. It drills down only if county level is on,
            // the node is not the 全部 row and it has cached children. Example: with includeAll on,
            // tapping 全部 reports province, 全部, 全部.
            city = node;
            // 没有下级（或选了“全部”）时市即县区
            if (countyLevel && !node.getId().equals(province.getId())
                    && !AreaTreeSyncService.getChildAreaTrees(activity, Integer.parseInt(node.getId())).isEmpty()) {
                showLevel(node);
                return;
            }
        }
        // Reached on the second tap, where node is the county, or on a first tap that ends the
        // choice, where node and city are the same object.
        dismiss();
        if (onSelectListener != null) {
            onSelectListener.onAddressSelected(province, city, node);
        }
    }

    private void showLevel(AddressNode parent) {
        // The title is the parent name, which is empty if the root row was missing.
        setTitle(parent.getName());
        // Clearing first keeps rows of the previous level from being matched to clicks on the new
        // list.
        nodes.clear();
        List<String> names = new ArrayList<>();
        if (includeAll) {
            // The 全部 row reuses the parent id; onNodeClicked compares against the province id to
            // recognise it.
            nodes.add(new AddressNode(parent.getId(), "全部"));
        }
        // Child ids are ints turned into strings, so the parseInt calls here and in onNodeClicked
        // get numeric text.
        for (AreaTree tree : AreaTreeSyncService.getChildAreaTrees(activity, Integer.parseInt(parent.getId()))) {
            nodes.add(new AddressNode(String.valueOf(tree.getId()), tree.getTitle()));
        }
        for (AddressNode node : nodes) {
            names.add(node.getName());
        }
        // A new adapter replaces the old list, and names shares indexes with nodes, so a click
        // position maps straight to a node.
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
    }
}
