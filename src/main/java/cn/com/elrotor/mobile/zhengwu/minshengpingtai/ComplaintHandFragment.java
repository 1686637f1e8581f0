/*
 * Shows a pull-to-refresh list of complaint items, filtered by type, area and sub-area, under a
 * header that holds three filter spinners and shortcut tiles. onCreateView builds the views once
 * and keeps them. initSpinners fills each spinner from the list a loader returns at once, with an
 * "all" entry added at its head; typeHandler and areaHandler replace those lists when later data
 * arrives. A spinner change or a pull gesture sets isXiala or isShangla and goes through
 * refreshListener to loadData. Each request answers through a new ListLoadHandler, which merges
 * the results into items, adjusts pageId and clears the flags.
 */
package cn.com.elrotor.mobile.zhengwu.minshengpingtai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.elrotor.loginutil.activity.LoginActivity;
import cn.com.elrotor.mobile.commonutil.base.BaseFragment;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.area.sync.AreaSyncService;
import cn.com.elrotor.mobile.zhengwu.area.sync.AreaTreeSyncService;
import cn.com.elrotor.mobile.zhengwu.db.area.Area;
import cn.com.elrotor.mobile.zhengwu.db.area.AreaTree;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_item;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_type;
import cn.com.elrotor.mobile.zhengwu.department.ZhengwuWebActivity;
import cn.com.elrotor.mobile.zhengwu.nicespinner.NiceSpinner;
import cn.com.elrotor.mobile.zhengwu.request.ComplaintTypeLoader;
import cn.com.elrotor.mobile.zhengwu.request.WenzhengListRequest;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.ComplainTellActivity;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.DepartmentRankActivity;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.WenzhengFabuActivity;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.WenzhengListAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**问政列表页
 *
 */
public class ComplaintHandFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Cached across onCreateView calls, so the spinners, the adapter and the loaded items survive
     * when the fragment's view is recreated.
     */
    private View rootView;
    private WenzhengListAdapter adapter;
    /**
     * Backing list shared with the adapter. loadData and ListLoadHandler both change it in place
     * and then hand it to adapter.setItems.
     */
    private List<Wenzheng_item> items = new ArrayList<>();

    /**
     * initSpinners adds headerView as the list's header. headerLayout inside it stays hidden until
     * a successful load leaves at least one item.
     */
    private View headerView, headerLayout;
    private View searchLayout;
    private ImageButton tiwenButton;
    public ListView listView = null;
    private PullToRefreshListView refreshListView;
    private NiceSpinner typeSpinner, areaSpinner, subAreaSpinner;

    /**
     * types, areas and areaTrees each get an inserted "all" entry at index 0, so spinner position
     * i, name-list index i and source-list index i all refer to the same entry.
     */
    private List<Wenzheng_type> types = new ArrayList<>();
    private List<Area> areas = new ArrayList<>();
    private List<AreaTree> areaTrees = new ArrayList<>();
    private List<String> typeNames = new ArrayList<>();
    private List<String> areaNames = new ArrayList<>();
    private List<String> subAreaNames = new ArrayList<>();
    /**
     * Positions of the current selections. They are -1 only until initSpinners sets each one to 0.
     */
    private int areaIndex = -1, typeIndex = -1, subAreaIndex = -1;
    /**
     * typeId and areaId are sent with every list request. subAreaId is tracked but not sent;
     * instead the sub-area spinner writes its choice into areaId.
     */
    private String typeId = "", areaId = "", subAreaId="";


    /**
     * Page length used only in the page-count checks of loadData and ListLoadHandler; it is not
     * passed to the request.
     */
    private int pageSize = 10;

    public static ComplaintHandFragment newInstance() {
        return new ComplaintHandFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and wiring run only on the first call; later calls reuse the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wenzheng, container, false);


            headerView=inflater.inflate(R.layout.item_zhengwu_wenzheng_header, container, false);
            headerLayout = headerView.findViewById(R.id.fragment_zhengwu_wenzheng_head_ll);
            searchLayout =headerView.findViewById(R.id.fragment_complaintshand_search_ll);
            tiwenButton = (ImageButton) rootView.findViewById(R.id.fragment_wenzheng_tiwen);

            tiwenButton.setOnClickListener(this);
            searchLayout.setOnClickListener(this);


            // The header sits in the ListView's header slot, so it needs AbsListView.LayoutParams
            // rather than generic ones.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            headerView.setLayoutParams(layoutParams);

            refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_zhengwu_wenzheng_listview);
            // BOTH turns on pull-down, which reloads the first page, and pull-up, which asks for
            // the next page.
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            ListView rlv = refreshListView.getRefreshableView();
            rlv.setOverscrollFooter(null);

            // initSpinners must run before initList. It adds the header before the adapter is set,
            // and the refresh that initList starts at once reads the typeId and areaId that
            // initSpinners assigns.
            initSpinners();
            initList();
        }
        //缓存的rootView需要判断是否已经被加过parent
        //如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initSpinners() {
        LinearLayout wzjb_ll= (LinearLayout) headerView.findViewById(R.id.wzjb_ll);
        LinearLayout tsrx_ll= (LinearLayout) headerView.findViewById(R.id.tsrx_ll);
        LinearLayout jghf_ll= (LinearLayout) headerView.findViewById(R.id.jghf_ll);
         wzjb_ll.setOnClickListener(this);
        tsrx_ll.setOnClickListener(this);
        jghf_ll.setOnClickListener(this);
        typeSpinner = (NiceSpinner) headerView.findViewById(R.id.NiceSpinner1);
        areaSpinner = (NiceSpinner) headerView.findViewById(R.id.NiceSpinner2);
        subAreaSpinner = (NiceSpinner) headerView.findViewById(R.id.NiceSpinner3);

        //装载类型和地区
        types = ComplaintTypeLoader.loadComplaintTypes(getActivity(), new Messenger(typeHandler));
        // Adding the "all" entry first means index 0 exists even when the loader returns an empty
        // list, so typeId starts as "0". A later result from the loader arrives in typeHandler.
        insertAllTypeOption(types);
        typeIndex = 0;
        typeId = types.get(typeIndex).getType_id();

        // Areas load the same way; a later result arrives in areaHandler.
        areas= AreaSyncService.loadAreas(getActivity(),new Messenger(areaHandler));
        //固定添加全部区域和街道选项
        insertAllAreaOption(areas);
        // areaId starts as "0", taken from the inserted entry.
        areaIndex=0;
        areaId = areas.get(areaIndex).getArea_id();

        // With areaId "0", parseInt gives 0, so this fetches the children of area 0. The id-0
        // "all" entry is then put at the head of that list.
        areaTrees = AreaTreeSyncService.getChildAreaTrees(mContext,Integer.parseInt(areaId));
        insertAllSubAreaOption(areaTrees);
        subAreaIndex = 0;
        subAreaId = areaTrees.get(subAreaIndex).getId()+"";
        //列表转换为名称列表，转入spinner
        fillTypeNames(types);
        fillAreaNames(areas);
        fillSubAreaNames(areaTrees);
        // The spinners show the name lists, which line up index for index with types, areas and
        // areaTrees.
        typeSpinner.attachDataSource(typeNames);
        areaSpinner.attachDataSource(areaNames);
        subAreaSpinner.attachDataSource(subAreaNames);


        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignoring a report of the position already selected avoids a second reload for
                // the same filter.
                if (position != typeIndex) {
                    typeIndex = position;
                    typeId = types.get(typeIndex).getType_id();
                    // isXiala is set before setRefreshing, so the refresh it starts is treated as
                    // a first-page reload that replaces items.
                    isXiala=true;
                    refreshListView.setRefreshing(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same guard as for types. A new area also rebuilds the sub-area spinner and
                // resets it to its "all" entry.
                if (position != areaIndex) {
                    areaIndex = position;
                    areaId = areas.get(areaIndex).getArea_id();
                    isXiala=true;
                    refreshListView.setRefreshing(true);

                    //重新装载街道数据
                    areaTrees = AreaTreeSyncService.getChildAreaTrees(mContext,Integer.parseInt(areaId));
                    // The rebuilt list again gets the id-0 entry at index 0, so subAreaIndex 0
                    // stays valid.
                    insertAllSubAreaOption(areaTrees);
                    subAreaIndex = 0;
                    subAreaId = areaTrees.get(subAreaIndex).getId()+"";
                    //列表转换为名称列表，转入spinner
                    fillSubAreaNames(areaTrees);
                    subAreaSpinner.attachDataSource(subAreaNames);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        subAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // There is no same-position check here, so picking the current sub-area reloads
                // too. For example, choosing index 2 whose id is 35 sets areaId to "35", and
                // choosing index 0 restores the selected area's own id.
                subAreaIndex = position;
                // “全部地域”的街道选项回到所选区域本身
                areaId = subAreaIndex > 0 ? areaTrees.get(subAreaIndex).getId() + "" : areas.get(areaIndex).getArea_id();
                isXiala=true;
                refreshListView.setRefreshing(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The header is added here, before initList sets the adapter, because adding list headers
        // after setAdapter is rejected on some platform versions.
        listView= refreshListView.getRefreshableView();
        listView.addHeaderView(headerView);
        registerForContextMenu(listView);
    }

    private void initList() {
        // The adapter receives the same items list that the loading code changes.
        adapter = new WenzhengListAdapter(getActivity(), items);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setOnItemClickListener(itemClickListener);

        // First load when the view is created. isXiala makes loadData request page "0".
        isXiala = true;
        refreshListView.setRefreshing(true);
    }

    /**
     * Cleared and refilled in place, in source order, so spinner position i names element i.
     */
    private void fillTypeNames(List<Wenzheng_type> types) {
        typeNames.clear();
        for (int i = 0; i < types.size(); i++) {
            typeNames.add(types.get(i).getName());
        }
    }
    private void fillAreaNames(List<Area> areas) {
        areaNames.clear();
        for (int i = 0; i < areas.size(); i++) {
            areaNames.add(areas.get(i).getTitle());
        }
    }
    private void fillSubAreaNames(List<AreaTree> areaTrees) {
        subAreaNames.clear();
        for (int i = 0; i < areaTrees.size(); i++) {
            subAreaNames.add(areaTrees.get(i).getTitle());
        }
    }

    /**
     * Callers run this after every fresh area list, because areaHandler clears the list before
     * refilling it.
     */
    private void insertAllAreaOption(List<Area> areas){
        Area area = new Area();
        area.setArea_id("0");
        area.setTitle("全部地域");
        areas.add(0,area);
    }

    /**
     * Gives id 0 to the sub-area "all" entry. The sub-area listener treats index 0 as a return to
     * the parent area.
     */
    private void insertAllSubAreaOption(List<AreaTree> subAreas){
        AreaTree subArea = new AreaTree();
        subArea.setId(0);
        subArea.setTitle("全部地域");
        subAreas.add(0,subArea);
    }
    /**
     * Gives type id "0" to the "all" entry, which is the typeId sent for "all categories".
     */
    private void insertAllTypeOption(List<Wenzheng_type> wenzheng_types){
        Wenzheng_type all = new Wenzheng_type();
        all.setType_id("0");
        all.setName("全部类别");
        wenzheng_types.add(0,all);
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Stamps the pull-down header with the current date and time before the reload starts.
            String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            isXiala = true;
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // pageId moves forward before the request. ListLoadHandler steps it back if that page
            // fails or comes back empty.
            pageId++;
            isShangla = true;
            loadData();
        }
    };

    /**
     * arg1 1 carries a fresh area list, which is the first element of the bundle's "list" array.
     * The listed failure codes show msg.obj as a toast, and other codes are ignored.
     */
    private Handler areaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                case 2:
                case 3:
                case -1:
                case -99:
                    ToastUtil.show(getActivity(), (String) msg.obj);
                    break;
                case 1:
                    // Clearing before addAll and re-adding the "all" entry keeps position 0 as
                    // "all".
                    areas.clear();
                    areas.addAll((List<Area>) msg.getData().getParcelableArrayList("list").get(0));
                    insertAllAreaOption(areas);
                    fillAreaNames(areas);
                    areaSpinner.attachDataSource(areaNames);
                    break;

            }
        }
    };
    /**
     * Same protocol as areaHandler, for complaint types.
     */
    private Handler typeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                case 2:
                case 3:
                case -1:
                case -99:
                    ToastUtil.show(getActivity(), (String) msg.obj);
                    break;
                case 1:
                    types.clear();
                    types.addAll((List<Wenzheng_type>) msg.getData().getParcelableArrayList("list").get(0));
                    insertAllTypeOption(types);
                    fillTypeNames(types);
                    typeSpinner.attachDataSource(typeNames);
                    break;

            }
        }
    };
    // 弱引用持有fragment，处理列表加载结果
    private static class ListLoadHandler extends Handler {
        /**
         * Each loadData call creates its own handler, so only the fragment, not the handler, ties
         * replies to the list.
         */
        WeakReference<ComplaintHandFragment> fragmentRef;

        ListLoadHandler(ComplaintHandFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the fragment has been collected is dropped.
            if (fragmentRef.get() == null)
                return;
            switch (msg.arg1) {
                // Failure. For a pull-up, the page is stepped back only if no items beyond earlier
                // pages arrived. For example, with pageId 1 and 10 items, 10 <= 10 gives pageId 0,
                // so the next pull-up retries page 1.
                case -99:
                    if (fragmentRef.get().isShangla) {
                        if (fragmentRef.get().items.size() <= fragmentRef.get().pageId * fragmentRef.get().pageSize) {
                            fragmentRef.get().pageId--;
                        }
                    }
                    ToastUtil.show(fragmentRef.get().getActivity(), (String) msg.obj);
                    break;
                // No data. A pull-up undoes its page step and toasts "no more"; a pull-down
                // empties the list.
                case -1:
                case 3:
                    if (fragmentRef.get().isShangla) {
                        fragmentRef.get().pageId--;
                        ToastUtil.show(fragmentRef.get().getActivity(), "没有更多了！");
                    }
                    if (fragmentRef.get().isXiala) {
                        fragmentRef.get().items.clear();
                        if (fragmentRef.get().adapter != null) {
                            fragmentRef.get().adapter.setItems(fragmentRef.get().items);
                        }
                    }
                    break;
                case 1:
                    // isXiala is checked first, so if both flags are set the reply is treated as a
                    // reload.
                    if (fragmentRef.get().isXiala) {

                        List<Wenzheng_item> wenzheng_list = (List<Wenzheng_item>) msg.getData().getParcelableArrayList("list").get(0);
                        fragmentRef.get().items.clear();
                        fragmentRef.get().items.addAll(wenzheng_list);
                        // Reset so that the next pull-up, which increments pageId, asks for page
                        // 1.
                        fragmentRef.get().pageId = 0;


                    } else if (fragmentRef.get().isShangla) {
                        List<Wenzheng_item> wenzheng_list = (List<Wenzheng_item>) msg.getData().getParcelableArrayList("list").get(0);
                        fragmentRef.get(). items.addAll(wenzheng_list);
                    }
                    if (fragmentRef.get().adapter != null) {
                        fragmentRef.get().adapter.setItems(fragmentRef.get().items);
                        // The header layout is only ever made visible here, never hidden again.
                        if(fragmentRef.get().items.size()>0){
                            fragmentRef.get().headerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
            // Flags are cleared and the spinner stopped only if a flag was set, so a later reply
            // does not repeat onRefreshComplete. Codes missing from the switch, such as 0 or 2,
            // still end the refresh here.
            if (fragmentRef.get().isShangla || fragmentRef.get().isXiala) {
                fragmentRef.get().isShangla = false;
                fragmentRef.get().isXiala = false;
                fragmentRef.get(). refreshListView.onRefreshComplete();
            }
        }
    }

    /**
     * loadWenzhengList returns a list at once and later reports to the new ListLoadHandler. When
     * items are already shown, a reload uses only the handler's reply; when the list is empty, the
     * immediate result is shown first.
     */
    private void loadData() {
        if (isXiala) {
            if (items != null && items.size() > 0) {
                WenzhengListRequest.loadWenzhengList(getActivity(), "0",typeId,areaId,"0", new Messenger(new ListLoadHandler(this)));
            } else {
                items.clear();
                items.addAll(WenzhengListRequest.loadWenzhengList(getActivity(), "0", typeId,areaId,"0",new Messenger(new ListLoadHandler(this))));
                adapter.setItems(items);
            }
        } else {
            // A pull-up asks for page pageId, which onPullUpToRefresh has already incremented.
            List<Wenzheng_item> loadMoreItems = WenzhengListRequest.loadWenzhengList(getActivity(), "0",typeId,areaId, pageId + "", new Messenger(new ListLoadHandler(this)));
            // The immediate result is appended only while items holds fewer than pageId+1 full
            // pages. For example, with pageSize 10 and pageId 1, it is appended while items has
            // under 20 entries.
            if (loadMoreItems != null && items.size() < pageSize * (pageId + 1)) {
                items.addAll(loadMoreItems);
                adapter.setItems(items);
            }
        }
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps during a refresh are ignored, because items may be replaced under the tap.
            if (refreshListView.isRefreshing())
                return;

            if (items==null || items.size()==0)
                return;

            // The header takes position 0, so position 1 maps to items[0].
            int index = position - listView.getHeaderViewsCount();
            if (index < 0 || index >= items.size())
                return;

            Intent intent = new Intent(mContext,ZhengwuWebActivity.class);
            // The item's wid replaces the "[wid]" placeholder in WEN_CONTENT_URL to build the page
            // address.
            intent.putExtra("url", CloudConstants.WEN_CONTENT_URL.replace("[wid]",items.get(position - listView.getHeaderViewsCount()).getWid()));
            intent.putExtra("wid",items.get(position - listView.getHeaderViewsCount()).getWid());
            intent.putExtra("title",items.get(position - listView.getHeaderViewsCount()).getTitle());
            intent.putExtra("id",items.get(position - listView.getHeaderViewsCount()).getId());
            intent.putExtra("img",items.get(position - listView.getHeaderViewsCount()).getPics());
            mContext.startActivity(intent);
        }
    };



    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.fragment_wenzheng_tiwen) {
            // Posting a complaint requires login; otherwise a toast appears and LoginActivity
            // opens.
            if (PreferenceHelper.isLoggedIn(mContext)) {
                getActivity().startActivity(new Intent(getActivity(), ComplaintsActivity.class));
            } else {
                ToastUtil.show(mContext,"您还未登录,请先登录");
                startActivity(new Intent(mContext,LoginActivity.class));
            }
        } else if (viewId == R.id.jghf_ll) {
            getActivity().startActivity(new Intent(getActivity(), DepartmentRankActivity.class));
        } else if (viewId == R.id.wzjb_ll) {
            getActivity().startActivity(new Intent(getActivity(), WenzhengFabuActivity.class));
        } else if (viewId == R.id.tsrx_ll) {
            getActivity().startActivity(new Intent(getActivity(), ComplainTellActivity.class));
        } else if (viewId == R.id.fragment_complaintshand_search_ll) {// 点击搜索
            // Search opens by ARouter path, passing int extra "type" = 2.
            ARouter.getInstance().build("/xhnsearch/search")
                    .withInt("type", 2)
                    .navigation();
        }

    }

}
