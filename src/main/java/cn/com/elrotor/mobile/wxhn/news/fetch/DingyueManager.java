/*
 * Keeps a local database table of news columns (Dingyue_list rows) in step with a column menu
 * fetched from the server, and answers queries about which columns are subscribed. requestUpdate
 * returns the stored subscriptions and starts HttpService with an intent carrying the URL, a
 * Messenger and form parameters. handle receives that service and intent, posts the form, and
 * merges every returned column into the table. It also deletes columns the server no longer lists,
 * moves subscription order aside for new columns and sends a code plus the refreshed subscriptions
 * back through the service. The static helpers read and write the same table through DBHelper's
 * DAO and share state with PreferenceHelper: the comma-joined column types, the column version,
 * and a "columns set" mark that changes how later merges treat default columns.
 */
package cn.com.elrotor.mobile.wxhn.news.fetch;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.dingyue.Dingyue_list;
import cn.com.elrotor.mobile.wxhn.news.db.dingyue.Dingyue_parent;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DingyueManager implements IntentHandler {

    /**
     * Returns what is stored now so the caller can show it at once; the refresh runs later in
     * HttpService, and its result reaches the caller through the Messenger placed in the intent.
     */
    public static ArrayList<Dingyue_list> requestUpdate(Context c, Messenger msg) {
        ArrayList<Dingyue_list> dingyues = loadSubscriptions(c);
        // 调用服务
        Intent intent = new Intent(c, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, 25);
        intent.putExtra(CloudConstants.KEY_URL, CloudConstants.APP_ALL_MENU_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.DINGYUE_PARSER);

        // The cast requires buildCommonParams to hand back a HashMap; the device id is added as
        // "udid" to those common fields.
        HashMap<String, String> map = (HashMap<String, String>) CloudConstants.buildCommonParams();
        map.put("udid", CommonUtils.getDeviceImei(c));
        RequestParams params = new RequestParams();
        params.setParams(map);
        // handle reads this back with getSerializableExtra under the same "map" key, so both names
        // must stay equal.
        intent.putExtra("map", params);
        c.startService(intent);
        return dingyues;
    }

    /**
     * 获取栏目列表
     */
    public static ArrayList<Dingyue_list> loadSubscriptions(Context context) {
        ArrayList<Dingyue_list> list = null;
        RuntimeExceptionDao<Dingyue_list, Integer> dao = DBHelper.getHelper(context).getDBDao(Dingyue_list.class);
        try {
            list = new ArrayList<Dingyue_list>();
            // Subscriptions come in two groups, each ascending by dingyue_orders: first every row
            // with flag 1, then rows with flag 0 and noLogin 1. For example, flag-1 rows at 3 and
            // 1 and a subscribed row at 0 give the order 1, 3, 0.
            list.addAll(dao.queryBuilder().orderBy("dingyue_orders", true)
                    .where().eq("flag", 1).query());
            list.addAll(dao.queryBuilder().orderBy("dingyue_orders", true)
                    .where().eq("flag", 0).and().eq("noLogin", 1).query());
        } catch (SQLException e) {
            // On a query failure the list keeps any rows added before it, and the method never
            // returns null.
            e.printStackTrace();
        }
        return null == list ? new ArrayList<Dingyue_list>() : list;
    }


    /**
     * Rows of one type with flag 0 and noLogin 0, meaning not in the subscribed list, ordered by
     * the server's "orders" field; an empty list is returned on failure.
     */
    public static ArrayList<Dingyue_list> loadSubscriptionsByType(Context context, String type) {
        ArrayList<Dingyue_list> list = null;
        RuntimeExceptionDao<Dingyue_list, Integer> dao = DBHelper.getHelper(context).getDBDao(Dingyue_list.class);
        try {
            list = (ArrayList<Dingyue_list>) dao.queryBuilder().orderBy("orders", true).where().eq("noLogin", 0).and().
            eq("flag", 0).and().eq("type", type).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null == list ? new ArrayList<Dingyue_list>() : list;
    }

    /**
     * 获取是否有新的栏目
     */
    public static boolean hasNewItems(Context context) {
        RuntimeExceptionDao<Dingyue_list, Integer> dao = DBHelper.getHelper(context).getDBDao(Dingyue_list.class);
        String[] types = PreferenceHelper.getColumnTypes(context);
        try {
            // Indexes types[0], so getColumnTypes must return at least one entry. Rows of the
            // first type are ignored, and any other row with isNew 1 makes the result true.
            List<Dingyue_list> query = dao.queryBuilder().where().ne("type", types[0]).and()
                    .eq("isNew", 1).query();
            if (query != null && query.size() > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds one parent per stored type, in stored order. Each parent holds every row of that type
     * sorted by "orders", subscribed or not, and is marked new when any of them has isNew 1. On a
     * query failure the parents built so far are returned.
     */
    public static ArrayList<Dingyue_parent> loadParents(Context context) {
        ArrayList<Dingyue_parent> parents = new ArrayList<>();
        try {
            RuntimeExceptionDao<Dingyue_list, Integer> dao = DBHelper.getHelper(context).getDBDao(Dingyue_list.class);
            String[] types = PreferenceHelper.getColumnTypes(context);
            for (int i = 0; i < types.length; i++) {
                Dingyue_parent parent = new Dingyue_parent();
                parent.setName(types[i]);
                List<Dingyue_list> tmpList = dao.queryBuilder().orderBy("orders", true).where()
                        .eq("type", types[i]).query();
                if (tmpList != null) {
                    // 查找新的栏目
                    List<Dingyue_list> query = dao.queryBuilder().orderBy("orders", true).where()
                            .eq("type", types[i]).and().eq("isNew", 1).query();
                    if (query != null && query.size() > 0) {
                        parent.setIsNew(1);
                    }
                    parent.setChildList(tmpList);
                }
                parents.add(parent);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null == parents ? new ArrayList<Dingyue_parent>() : parents;
    }

    /**
     * 保存排列顺序
     */
    public static void saveOrders(Context context, List<Dingyue_list> orderMyList, List<Dingyue_list> orderMoreList) {
        // Nothing is written unless orderMyList has items, and orderMoreList must then be
        // non-null. Subscribed items are renumbered from zero in list order (three items get 0, 1,
        // 2), while the other list is saved with whatever fields the caller set.
        if (null != orderMyList && orderMyList.size() > 0) {
            RuntimeExceptionDao<Dingyue_list, Integer> dao = DBHelper.getHelper(context).getDBDao(Dingyue_list.class);
            // 订阅栏目排序
            int dingyue_orders = 0;
            for (int i = 0; i < orderMyList.size(); i++) {
                orderMyList.get(i).setDingyueOrders(dingyue_orders++);
                dao.update(orderMyList.get(i));
            }
            for (int i = 0; i < orderMoreList.size(); i++) {
                dao.update(orderMoreList.get(i));
            }
            // Setting this mark makes later server merges keep a subscribed column even after the
            // server drops it as a default, unless the column version changed.
            PreferenceHelper.markColumnSet(context);
        }
    }

    /**
     * Lookup by the primary key classid; ORMLite's queryForId returns null when no row has that
     * id.
     */
    public static Dingyue_list loadSubscription(Context context, int classid) {
        RuntimeExceptionDao<Dingyue_list, Integer> dao = DBHelper.getHelper(context).getDBDao(Dingyue_list.class);
        return dao.queryForId(classid);
    }

    public static int saveSubscription(Context context, Dingyue_list item) {
        // When the item has noLogin 0 and exactly five subscriptions are loaded, the method
        // returns -1 and writes nothing.
        if (item.getNoLogin() == 0) {
            ArrayList<Dingyue_list> myColumnList = loadSubscriptions(context);
            if (myColumnList.size() == 5) {
                return -1;
            }
        }
        RuntimeExceptionDao<Dingyue_list, Integer> dao = DBHelper.getHelper(context).getDBDao(Dingyue_list.class);
        // A subscribing item is placed after the highest dingyue_orders among flag-0 subscribed
        // rows: if the highest is 7, the item gets 8. With no such row it keeps its own value.
        if (item.getNoLogin() == 1) {
            try {
                List<Dingyue_list> tmpList = dao.queryBuilder().limit((long) 1)
                        .orderBy("dingyue_orders", false).where().eq("noLogin", 1).and()
                        .eq("flag", 0).query();
                if (null != tmpList && tmpList.size() > 0) {
                    item.setDingyueOrders(tmpList.get(0).getDingyueOrders() + 1);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The mark is set before the write and returns the number of rows dao.update changed.
        PreferenceHelper.markColumnSet(context);
        return dao.update(item);
    }

    /**
     * Clears isNew on every flagged row with one update per row, so both hasNewItems and the
     * parents' new markers turn false afterwards.
     */
    public static void clearNewFlags(Context context) {
        RuntimeExceptionDao<Dingyue_list, Integer> dao = DBHelper.getHelper(context).getDBDao(Dingyue_list.class);
        List<Dingyue_list> items = dao.queryForEq("isNew", 1);
        if (null != items) {
            for (int i = 0; i < items.size(); i++) {
                Dingyue_list item = items.get(i);
                item.setIsNew(0);
                dao.update(item);
            }
        }
    }

    /**
     * Exact title match; only the first matching row is returned, and null when none matches.
     */
    public static Dingyue_list findByTitle(Context context, String title) {
        RuntimeExceptionDao<Dingyue_list, Integer> dao = DBHelper.getHelper(context).getDBDao(Dingyue_list.class);
        List<Dingyue_list> items = dao.queryForEq("title", title);
        if (null != items && items.size() > 0) {
            return items.get(0);
        }
        return null;
    }

    public static Dingyue_list findSubscription(Context context, int classId) {
        RuntimeExceptionDao<Dingyue_list, Integer> dao = DBHelper.getHelper(context).getDBDao(Dingyue_list.class);
        return dao.queryForId(classId);
    }

    // 处理栏目一起后台请求数据
    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        // Results are sent back through the service, so without it the method logs and stops.
        if (null == service) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        // The code stays -1 with the default error text when the URL is empty, the response is
        // null or empty, or statecode is 0. Otherwise 3 means an empty menu, 1 means the table
        // changed and 0 means nothing changed.
        int code = -1;
        String msg = "抱歉，出错了...";
        JSONArray array;
        JSONObject json;
        ArrayList<Dingyue_list> orderTempList = new ArrayList<Dingyue_list>();
        String url = intent.getStringExtra("url");
        RequestParams map = (RequestParams) intent.getSerializableExtra("map");
        // With no "map" extra, null parameters are passed to postFormText.
        Map<String, String> params = null;
        if (null != map) {
            params = map.getParams();
        }
        // 版本号
        int versionFlag = 0;
        if (!TextUtils.isEmpty(url)) {
            String response = HttpHelper.postFormText(url, params);
            // A body of exactly "[]\n" skips parsing and is reported as code 3 by the branch
            // below.
            if ((null != response && !"".equals(response) && !(response.equals("[]\n")))) {
                json = new JSONObject(response);
                msg = json.getString("message");
                int statecode = json.getInt("statecode");
                // Any nonzero statecode is treated as success; 0 returns the server message with
                // code -1.
                if (statecode != 0) {
                    int version;
                    // 获取远程版本号
                    if (json.has("version")) {
                        version = json.getInt("version");
                        // 版本号不同，是否有新的栏目增加了
                        int oldVersion = PreferenceHelper.getColumnVersion(service);
                        // For example, stored 3 and remote 5 store 5 and set the flag, while a
                        // stored value of 1 is never replaced here.
                        if (oldVersion != 1 && version > oldVersion) {
                            // 设置远程的栏目版本号
                            PreferenceHelper.setColumnVersion(service, version);
                            versionFlag = 1;
                        }
                    }

                    // Read once before the merge, so marks set later in this call do not change
                    // its decisions.
                    boolean columnSet = PreferenceHelper.isColumnSet(service);

                    array = json.getJSONArray("data");
                    String types = "";
                    RuntimeExceptionDao<Dingyue_list, Integer> dao = DBHelper.getHelper(service)
                            .getDBDao(Dingyue_list.class);
                    long count = dao.countOf();
                    boolean update = false;
                    boolean hasNew = false;
                    boolean isFirst = false;
                    // A table with four or fewer rows counts as a first load, and rows inserted
                    // then are not marked new, so the first full download does not flag every
                    // column.
                    if (count <= 4) {
                        isFirst = true;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        json = array.getJSONObject(i);
                        String type = json.getString("name");
                        boolean isArea = false;
                        if (!TextUtils.isEmpty(type)) {
                            types = types + type;
                            if (i != array.length() - 1) {
                                types = types + ",";
                            }
                            // Every column under a type whose name contains "区县" is stored with
                            // isArea 1.
                            if (type.contains("区县"))
                                isArea = true;
                        }
                        JSONArray children = json.getJSONArray("data");
                        for (int j = 0; j < children.length(); ++j) {
                            JSONObject jNode = children.getJSONObject(j);
                            Dingyue_list item = new Dingyue_list();
                            try {
                                item.setClassid(jNode.getInt("classid"));
                                item.setTitle(jNode.getString("title"));
                                item.setLbo(jNode.getString("lbo"));
                                if (jNode.has("Image"))
                                    item.setImage(jNode.getString("Image"));
                                item.setOrders(jNode.getInt("orders"));
                                item.setDingyueOrders(item.getOrders());
                                item.setFlag(jNode.getInt("flag"));
                                item.setDefult(jNode.getInt("defult"));
                                item.setType(type);
                                item.setIsArea(isArea ? 1 : 0);
                            } catch (JSONException e) {
                                // A missing or malformed field only changes the message; the row
                                // is still looked up and saved below.
                                msg = "网络不稳定，请稍后重试";
                                e.printStackTrace();
                            }
                            Dingyue_list oldItem = dao.queryForId(item.getClassid());
                            // An unknown classid is inserted, subscribed when the server marks it
                            // default, and flagged new unless this is a first load.
                            if (null == oldItem) {
                                // 不存在，第一次加载
                                if (item.getDefult() == 1) {
                                    item.setNoLogin(1);
                                }
                                if (!isFirst) {
                                    item.setIsNew(1);
                                    hasNew = true;
                                }
                                dao.create(item);
                                update = true;
                            } else if (!oldItem.equals(item)) {
                                // 远程默认，本地未登录未订阅，升级远程栏目，把默认栏目设为已订阅
                                if (item.getDefult() == 1 && oldItem.getDefult() == 0
                                        && oldItem.getNoLogin() == 0) {
                                    item.setNoLogin(1);
                                } // 远程未默认，本地默认且已订阅：未设置过栏目或版本更新时取消订阅
                                else if (item.getDefult() == 0 && oldItem.getDefult() == 1
                                        && oldItem.getNoLogin() == 1) {
                                    // A subscribed column that stopped being default is
                                    // unsubscribed if the user never saved an arrangement or the
                                    // version rose; otherwise the user's choice stands.
                                    if (!columnSet || versionFlag != 0) {
                                        item.setNoLogin(0);
                                    } else {
                                        item.setNoLogin(oldItem.getNoLogin());
                                    }
                                } else {
                                    item.setNoLogin(oldItem.getNoLogin());
                                }
                                // isArea and dingyue_orders come from the local row, so a row's
                                // area marker and its place in the subscribed list survive server
                                // updates.
                                item.setIsArea(oldItem.getIsArea());
                                // 保留本地订阅排序
                                item.setDingyueOrders(oldItem.getDingyueOrders());
                                dao.update(item);
                                update = true;
                            }
                        }
                        List<Dingyue_list> oldItems = dao.queryForEq("type", type);
                        // Cleanup runs only when local rows of this type outnumber the server's
                        // columns. Each local row whose classid matches no returned column is
                        // deleted; for example, 5 local and 3 returned remove up to 2 rows.
                        if (null != oldItems && oldItems.size() > children.length()) {
                            boolean unified = false;
                            for (int k = 0; k < oldItems.size(); k++) {
                                unified = true;
                                Dingyue_list oldItem = oldItems.get(k);
                                for (int r = 0; r < children.length(); r++) {
                                    try {
                                        JSONObject newItem = children.getJSONObject(r);
                                        if (newItem.getInt("classid") == oldItem.getClassid()) {
                                            unified = false;
                                            break;
                                        }
                                    } catch (JSONException e) {
                                        msg = "网络不稳定，请稍后重试";
                                        e.printStackTrace();
                                        // A column that fails to parse counts as a match, so the
                                        // local row is kept.
                                        unified = false;
                                    }
                                }
                                if (unified) {
                                    dao.delete(oldItem);
                                    update = true;
                                }
                            }
                        }
                    }
                    // Saved even when the menu is empty, in which case the stored types string is
                    // empty.
                    PreferenceHelper.setColumnType(service, types);
                    if (array.length() == 0) {
                        code = 3;
                    } else {
                        // This reloaded subscription list, in the order loadSubscriptions returns,
                        // is what goes back to the caller.
                        orderTempList.addAll(loadSubscriptions(service));
                        if (hasNew) {
                            boolean orderChanged = false;
                            // For each new subscribed item, find the first other item with the
                            // same dingyue_orders, then raise every non-new item from that position
                            // on by one. For example, if a new item and an old item
                            // share 2 and later old items hold 3 and 4, those old items
                            // become 3, 4 and 5.
                            for (int l = 0; l < orderTempList.size(); ++l) {
                                Dingyue_list newItem = orderTempList.get(l);
                                if (newItem.getIsNew() == 1) {
                                    int order = newItem.getDingyueOrders();
                                    for (int k = 0; k < orderTempList.size(); ++k) {
                                        Dingyue_list sameOrderItem = orderTempList.get(k);
                                        if (sameOrderItem.getDingyueOrders() == order
                                                && sameOrderItem.getClassid() != newItem.getClassid()) {
                                            for (int r = k; r < orderTempList.size(); ++r) {
                                                Dingyue_list laterItem = orderTempList.get(r);
                                                if (laterItem.getClassid() != newItem.getClassid() && laterItem.getIsNew() == 0) {
                                                    laterItem.setDingyueOrders(laterItem.getDingyueOrders() + 1);
                                                    dao.update(laterItem);
                                                    orderChanged = true;
                                                    update = true;
                                                }
                                            }
                                            // Only the first clash per new item triggers a shift,
                                            // so each new item moves the others at most once.
                                            break;
                                        }
                                    }
                                }
                            }
                            // A shifted order is saved like a user arrangement, which protects
                            // these subscriptions in later merges.
                            if (orderChanged) {
                                PreferenceHelper.markColumnSet(service);
                            }
                            // Reloaded so the result carries the shifted orders rather than the
                            // values read before the shift.
                            orderTempList.clear();
                            orderTempList.addAll(loadSubscriptions(service));
                        }

                        code = update ? 1 : 0;

                        // The local broadcast reaches only receivers registered in this app
                        // process.
                        if (hasNew)
                            LocalBroadcastManager.getInstance(service).sendBroadcast(new Intent("cn.com.elrotor.mobile.wxhn.column.new"));
                    }
                }

            } else if ("[]\n".equals(response)) {
                code = 3;
            }
        }

        // Reached on every path that throws nothing; a JSON field missing at the top level, such
        // as "message" or "data", throws out of handle instead.
        service.sendResult(intent, code, msg, orderTempList);
    }
}
