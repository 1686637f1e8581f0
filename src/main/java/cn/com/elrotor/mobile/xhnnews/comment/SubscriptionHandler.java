/*
 * Keeps the news column list (NewsColumn rows) in the local database in step with the server, and
 * mirrors the whole table as a JSON array in preferences. startSubscriptionSync returns the
 * current local subscriptions at once and starts HttpService with this class as parser. handle
 * then restores the table from the preference copy if it is empty, posts the request, and merges
 * each server group into the table. It also deletes columns a group no longer lists, shifts older
 * columns behind newly added ones, and answers with a state code and the refreshed subscription
 * list. Local edits through saveSubscription and saveSubscriptionOrder change ordering and
 * noLogin, mark columns as user-set and rewrite the preference copy.
 */
package cn.com.elrotor.mobile.xhnnews.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.xhnnews.cache.NewsDbHelper;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsColumn;

import com.google.gson.Gson;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionHandler implements IntentHandler {

    /**
     * Returns the flag 0, noLogin 0 columns of one type in server orders, which are columns
     * queryLocalSubscriptions leaves out. An SQLException yields an empty list.
     */
    public static ArrayList<NewsColumn> queryByType(Context context, String type) {
        ArrayList<NewsColumn> list = null;
        try {
            list = (ArrayList<NewsColumn>) NewsDbHelper.getInstance(context).getCachedDao(NewsColumn.class).queryBuilder()
                    .orderBy("orders", true).where().eq("noLogin", 0).and().eq("flag", 0).and().eq("type", type).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (list == null)
            return new ArrayList<NewsColumn>();
        else {
            return list;
        }
    }
    
    /**
     * True when at least one column matching the queryByType filter for this type still has isNew
     * 1; clearNewFlags is what resets that marker.
     */
    public static boolean hasNewByType(Context context, String type){
    	ArrayList<NewsColumn> list = null;
        try {
            list = (ArrayList<NewsColumn>) NewsDbHelper.getInstance(context).getCachedDao(NewsColumn.class).queryBuilder()
                    .orderBy("orders", true).where().eq("noLogin", 0).and().eq("flag", 0).and().eq("type", type)
                    .and().eq("isNew", 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (list == null)
            list = new ArrayList<NewsColumn>();
        return list.size() > 0;
    }
    
    /**
     * Nothing is written unless the subscribed list is non-empty; in that case the unsubscribed
     * list is saved as well.
     */
    public static void saveSubscriptionOrder(Context context, List<NewsColumn> flagSubscriptions, List<NewsColumn> flagNoSubscriptions) {
        if (flagSubscriptions != null && flagSubscriptions.size() > 0) {
            RuntimeExceptionDao<NewsColumn, Integer> dao = NewsDbHelper.getInstance(context).getCachedDao(NewsColumn.class);
            // Positions are rewritten densely from 0 in list order, so a list [A, B, C] stores
            // dingyue_orders 0, 1, 2 whatever those columns held before.
            int orders = 0;
            for (int i = 0; i < flagSubscriptions.size(); i++) {
                flagSubscriptions.get(i).setDingyueOrders(orders);
                dao.update(flagSubscriptions.get(i));
                orders++;
            }
            if (flagNoSubscriptions != null) {
                for (int i = 0; i < flagNoSubscriptions.size(); i++) {
                    // Unsubscribed columns are saved with whatever fields the caller set; their
                    // dingyue_orders are left as they are.
                    dao.update(flagNoSubscriptions.get(i));
                }
            }
            // Marking columns as set makes a later sync keep noLogin 1 on a column that loses its
            // default status, unless a new version arrives. The refreshed cache copy is what
            // saveSubscriptionsCacheOnStart rebuilds from.
            PreferenceHelper.markColumnSet(context);
            saveSubscriptionsCache(context);
        }
    }

    /**
     * Same primary-key lookup by classid as loadById; it returns null when no row has that id.
     */
    public static NewsColumn findById(Context context, int classid) {
        RuntimeExceptionDao<NewsColumn, Integer> dao = NewsDbHelper.getInstance(context).getCachedDao(NewsColumn.class);
        return dao.queryForId(classid);
    }

    /**
     * Returns the row count from update, or -1 when the save is refused.
     */
    public static int saveSubscription(Context context, NewsColumn column) {
    	int updateCount = -1;
        // Nothing is written when the column has noLogin 0 and queryLocalSubscriptions currently
        // returns exactly five entries.
        if (column.getNoLogin() == 0 && queryLocalSubscriptions(context).size() == 5)
            return updateCount;
        RuntimeExceptionDao<NewsColumn, Integer> dao = NewsDbHelper.getInstance(context).getCachedDao(NewsColumn.class);
        if (column.getNoLogin() == 1) {
            try {
                // A column with noLogin 1 is placed after the current last flag 0, noLogin 1
                // column: with the highest dingyue_orders at 7, it gets 8. If no such column
                // exists or the query fails, the column keeps the order it already carries.
                List<NewsColumn> list = dao.queryBuilder().limit(1L).orderBy("dingyue_orders", false).where()
                        .eq("noLogin", 1).and().eq("flag", 0).query();
                if (list != null && list.size() > 0) {
                    column.setDingyueOrders(list.get(0).getDingyueOrders() + 1);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // update matches on the primary key, so the column must already have a row; otherwise
        // nothing changes and 0 is returned.
        updateCount = dao.update(column);
        PreferenceHelper.markColumnSet(context);
        saveSubscriptionsCache(context);
        return updateCount;
    }

    /**
     * Resets the isNew marker that handle sets on columns added after a first sync; afterwards
     * hasNewByType returns false for every type.
     */
    public static void clearNewFlags(Context context) {
        RuntimeExceptionDao<NewsColumn, Integer> dao = NewsDbHelper.getInstance(context).getCachedDao(NewsColumn.class);
        List<NewsColumn> oldNew = dao.queryForEq("isNew", 1);
        if (oldNew != null) {
            for (int i = 0; i < oldNew.size(); i++) {
                NewsColumn item = oldNew.get(i);
                item.setIsNew(0);
                dao.update(item);
            }
        }
    }

    /**
     * Returns the first column whose title equals the argument, or null when none does.
     */
    public static NewsColumn findByTitle(Context context, String title) {
        RuntimeExceptionDao<NewsColumn, Integer> dao = NewsDbHelper.getInstance(context).getCachedDao(NewsColumn.class);
        List<NewsColumn> list = dao.queryForEq("title", title);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public static NewsColumn loadById(Context context, int classId) {
        RuntimeExceptionDao<NewsColumn, Integer> dao = NewsDbHelper.getInstance(context).getCachedDao(NewsColumn.class);
        return dao.queryForId(classId);
    }

    public static ArrayList<NewsColumn> queryLocalSubscriptions(Context context) {
        RuntimeExceptionDao<NewsColumn, Integer> dao = NewsDbHelper.getInstance(context).getCachedDao(NewsColumn.class);
        ArrayList<NewsColumn> list = null;
        try {
            // The list exists before either query runs, so a failure in the second query still
            // returns the flag 1 columns already added.
            list = new ArrayList<NewsColumn>();
            // Two queries put every flag 1 column before any flag 0, noLogin 1 column, with each
            // group sorted by dingyue_orders ascending.
            list.addAll(dao.queryBuilder().orderBy("dingyue_orders", true).where().eq("flag", 1).query());
            list.addAll(dao.queryBuilder().orderBy("dingyue_orders", true).where().eq("flag", 0).and().eq("noLogin", 1)
                    .query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (list == null)
            return new ArrayList<NewsColumn>();
        else {
            return list;
        }
    }

    /**
     * Builds four preset columns in memory only, all with defult 1, noLogin 1 and orders 1 to 4.
     * The first three have flag 1 and the last has flag 0. Nothing here writes them to the
     * database.
     */
    public static ArrayList<NewsColumn> createDefaultSubscriptions() {
        ArrayList<NewsColumn> subscriptions = new ArrayList<NewsColumn>();
        NewsColumn column = new NewsColumn();
        column.setClassid(1);
        column.setDefult(1);
        column.setFlag(1);
        column.setLbo("2328");
        column.setNoLogin(1);
        column.setOrders(1);
        column.setTitle("头条");
        subscriptions.add(column);

        column = new NewsColumn();
        column.setClassid(2643);
        column.setDefult(1);
        column.setFlag(1);
        column.setLbo("");
        column.setNoLogin(1);
        column.setOrders(2);
        column.setTitle("精选");
        subscriptions.add(column);

        column = new NewsColumn();
        column.setClassid(2388);
        column.setDefult(1);
        column.setFlag(1);
        column.setLbo("2718");
        column.setNoLogin(1);
        column.setOrders(3);
        column.setTitle("长沙");
        subscriptions.add(column);

        column = new NewsColumn();
        column.setClassid(2692);
        column.setDefult(1);
        column.setFlag(0);
        column.setLbo("");
        column.setNoLogin(1);
        column.setOrders(4);
        column.setTitle("湘江");
        subscriptions.add(column);

        return subscriptions;
    }

    /**
     * The local list is read before the request starts and is returned at once, while the server
     * result arrives later through msg from handle.
     */
    public static ArrayList<NewsColumn> startSubscriptionSync(Context context, Messenger msg) {
        ArrayList<NewsColumn> localSubscriptions = queryLocalSubscriptions(context);

        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra("api", 24);
        intent.putExtra("url", ApiConstants.WXHN_PUSH_URL);
        intent.putExtra("msg", msg);
        intent.putExtra("parser", SubscriptionHandler.class);
        // The url and map extras are the ones handle reads back. map holds the form fields, which
        // are the base parameters plus action get_dingyue_all.
        Map<String, String> baseCheckUpdateParams = ApiConstants.buildBaseParams();
        baseCheckUpdateParams.put("action", "get_dingyue_all");
        RequestParams params = new RequestParams();
        params.setParams(baseCheckUpdateParams);
        intent.putExtra("map", params);
        context.startService(intent);
        return localSubscriptions;
    }

    /**
     * State ends as -1 on an error or a statecode of 0, and as 3 when the server sends no groups
     * or an exact "[]\n" body. It is 1 when any row was added, changed, deleted or reordered, and
     * 0 when nothing changed. A body that is not a JSON object makes the JSONObject constructor
     * throw out of handle.
     */
    @Override
    public void handle(HttpService context, Intent originIntent) throws Exception {
        if (context == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        // When the table is empty but columns were marked as set, restoring first makes firstIn
        // below false. Columns already present in the copy then merge as updates instead of being
        // created again.
        saveSubscriptionsCacheOnStart(context);
        int state = -1;
        List<NewsColumn> subscription = new ArrayList<NewsColumn>();
        String tempUrl = originIntent.getStringExtra("url");
        RequestParams tempParams = (RequestParams) originIntent.getSerializableExtra("map");
        Map<String, String> textParamsMap = null;
        if (tempParams != null)
            textParamsMap = tempParams.getParams();
        String message = "抱歉，出错了...";
        if (!TextUtils.isEmpty(tempUrl)) {
            String rspText = HttpHelper.postFormText(tempUrl, textParamsMap);
            if (rspText != null && !"".equals(rspText) && !rspText.equals("[]\n")) {
                JSONObject result = new JSONObject(rspText);
                message = result.getString("message");
                int status = result.getInt("statecode");
                if (status == 0) {
                    state = -1;
                }
                else {
                    boolean hasNew = false;
                    boolean isSubscribe = false;
                    int nVersion = result.getInt("version");
                    int oVersion = PreferenceHelper.getColumnVersion(context);
                    // A stored version of exactly 1 never sets hasNew. Otherwise a larger server
                    // version sets hasNew and is stored: stored 4 and server 5 gives hasNew and
                    // stores 5, while server 4 changes nothing.
                    if (oVersion != 1) {
                        if (nVersion > oVersion) {
                            hasNew = true;
                            PreferenceHelper.setColumnVersion(context, nVersion);
                        }
                    }
                    isSubscribe = PreferenceHelper.isColumnSet(context);

                    JSONArray orgData = result.getJSONArray("data");
                    // type collects the group names joined by commas, so groups "A" and "B" give
                    // "A,B"; setColumnType saves it after the loop.
                    String type = "";
                    RuntimeExceptionDao<NewsColumn, Integer> dao = NewsDbHelper.getInstance(context).getCachedDao(
                            NewsColumn.class);
                    boolean hasUpdate = false;
                    // An empty table before the merge means a first sync, and in that case added
                    // columns are not marked new.
                    boolean firstIn = dao.countOf() == 0 ? true : false;
                    boolean hasSomeNew = false;
                    for (int i = 0; i < orgData.length(); i++) {
                    	boolean isArea = false;
                        JSONObject temp = orgData.getJSONObject(i);
                        String newType = temp.getString("name");
                        if (!TextUtils.isEmpty(newType)) {
                            type += newType;
                            if (i != orgData.length() - 1)
                                type += ",";
                            // Any group whose name contains 区县 gives all of its columns isArea 1.
                            if(newType.contains("区县")){
                            	isArea = true;
                            }
                        }
                        JSONArray data = temp.getJSONArray("data");

                        for (int j = 0; j < data.length(); j++) {
                            JSONObject classInfo = data.getJSONObject(j);
                            try {
                                NewsColumn newItem = parseSubscription(classInfo, newType, isArea?1:0);
                                // Rows are keyed by classid, so a server column whose classid is
                                // already stored is merged into that row.
                                NewsColumn oldItem = dao.queryForId(newItem.getClassid());
                                if (oldItem == null) {
                                    hasUpdate = true;
                                    // A newly seen default column gets noLogin 1, which puts it in
                                    // the subscribed list when its flag is 0. A non-default one
                                    // keeps the server's noLogin or NewsColumn's initial value.
                                    if (newItem.getDefult() == 1)
                                        newItem.setNoLogin(1);
                                    if (!firstIn) {
                                        // 云端有更新
                                        newItem.setIsNew(1);
                                        hasSomeNew = true;
                                    }
                                    dao.create(newItem);
                                }
                                else {
                                    // Only changed rows are rewritten, and noLogin is decided from
                                    // the old row. A column that becomes default, having been
                                    // neither default nor noLogin 1, gets noLogin 1. A column that
                                    // stops being default, having been default with noLogin 1,
                                    // keeps noLogin 1 only if columns were set and no new version
                                    // arrived; otherwise it drops to 0. Every other change keeps
                                    // the old noLogin.
                                    if (!oldItem.isSameAs(newItem)) {
                                        hasUpdate = true;
                                        if (newItem.getDefult() == 1 && (oldItem.getDefult() == 0 && oldItem.getNoLogin() == 0)) {
                                            newItem.setNoLogin(1);
                                        }
                                        else if (newItem.getDefult() == 0 && (oldItem.getDefult() == 1 && oldItem.getNoLogin() == 1)) {
                                            if (isSubscribe && !hasNew) {
                                                newItem.setNoLogin(oldItem.getNoLogin());
                                            }
                                            else
                                                newItem.setNoLogin(0);
                                        }
                                        else {
                                            newItem.setNoLogin(oldItem.getNoLogin());
                                        }
                                        // isArea and dingyue_orders are taken from the stored row,
                                        // so the local ordering and area marking survive server
                                        // edits.
                                        newItem.setIsArea(oldItem.getIsArea());
                                        newItem.setDingyueOrders(oldItem.getDingyueOrders());
                                        dao.update(newItem);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed column entry is skipped, and the loop goes on with
                                // the next one; the sync still finishes, with this message.
                                message = "网络不稳定，请稍后重试";
                                e.printStackTrace();
                            }
                        }

                        // The deletion check runs only when the table holds more columns of this
                        // type than the group lists. For example, with 6 local columns and 5
                        // server entries, each local column whose classid is absent from the group
                        // is deleted.
                        List<NewsColumn> localSubscriptions = dao.queryForEq("type", newType);
                        if (localSubscriptions != null && localSubscriptions.size() > data.length()) {
                            for (int j = 0; j < localSubscriptions.size(); j++) {
                                NewsColumn local = localSubscriptions.get(j);
                                boolean islocalDelete = true;
                                for (int k = 0; k < data.length(); k++) {
                                    try {
                                        JSONObject classInfo = data.getJSONObject(k);
                                        if (classInfo.getInt("classid") == local.getClassid()) {
                                            islocalDelete = false;
                                            break;
                                        }
                                    } catch (JSONException e) {
                                        // An entry whose classid cannot be read counts as a match,
                                        // so the local column is kept rather than deleted.
                                        islocalDelete = false;
                                        message = "网络不稳定，请稍后重试";
                                        e.printStackTrace();
                                    }
                                }
                                if (islocalDelete) {
                                    // 云端已删除
                                    hasUpdate = true;
                                    dao.delete(local);
                                }
                            }
                        }
                    }

                    PreferenceHelper.setColumnType(context, type);
                    // No groups means no merge took place; state 3 is returned with an empty list.
                    if (orgData.length() == 0) {
                        state = 3;
                    }
                    else {
                        boolean hasOrderSet = false;
                        subscription.addAll(queryLocalSubscriptions(context));
                        if (hasSomeNew) {
                            // move columns that share a new column's position behind it
                            for (int j = 0; j < subscription.size(); j++) {
                                NewsColumn item = subscription.get(j);

                                if (item.getIsNew() == 1) {
                                    // Example: a new column has orders 3, and the first other
                                    // column with orders 3 sits at index 2. Every non-new column
                                    // from index 2 to the end then gets dingyue_orders 4. The scan
                                    // compares orders but writes dingyue_orders, and only the
                                    // first match starts the shift.
                                    int nIndex = item.getOrders();
                                    for (int k = 0; k < subscription.size(); k++) {
                                        NewsColumn okItem = subscription.get(k);
                                        if (okItem.getOrders() == nIndex && okItem.getClassid() != item.getClassid()) {
                                            for (int z = k; z < subscription.size(); z++) {
                                                NewsColumn zItem = subscription.get(z);
                                                if (zItem.getClassid() != item.getClassid() && zItem.getIsNew() == 0) {
                                                    zItem.setDingyueOrders(nIndex + 1);
                                                    hasUpdate = true;
                                                    hasOrderSet = true;
                                                    dao.update(zItem);
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                            // Marking the columns as set after a shift makes later syncs treat
                            // this order as user-set, as a manual reorder would.
                            if (hasOrderSet)
                                PreferenceHelper.markColumnSet(context);
                            // The list is reloaded because the updates changed dingyue_orders,
                            // which decides the order that queryLocalSubscriptions returns.
                            subscription.clear();
                            subscription.addAll(queryLocalSubscriptions(context));
                        }

                        if (hasUpdate) {
                            // The preference copy is refreshed only when rows changed, so it keeps
                            // following the table.
                            saveSubscriptionsCache(context);
                            state = 1;
                        }
                        else {
                            state = 0;
                        }

                        if (hasSomeNew) {
                            // The local broadcast is sent only when columns were added to a table
                            // that was not empty before this sync.
                            Intent newsIntent = new Intent("cn.com.elrotor.mobile.wxhn.column.new");
                            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(newsIntent);
                        }
                    }
                }
            }
            else if ("[]\n".equals(rspText)) {
                state = 3;
            }
            else {
                state = -1;

            }

        }
        // subscription is still empty on every error path and when no groups came back.
        context.sendResult(originIntent, state, message, subscription);
    }

    /**
     * The keys classid, title, lbo, Image, orders, flag and defult are required, and a missing one
     * throws JSONException. dingyue_orders falls back to orders, and noLogin is set only when
     * present; otherwise NewsColumn's own initial value stays.
     */
    private static NewsColumn parseSubscription(JSONObject classInfo, String type, int isArea) throws JSONException {
        NewsColumn column = new NewsColumn();
        column.setClassid(classInfo.getInt("classid"));
        column.setTitle(classInfo.getString("title"));
        column.setLbo(classInfo.getString("lbo"));
        column.setImage(classInfo.getString("Image"));
        column.setOrders(classInfo.getInt("orders"));
        if (classInfo.has("dingyue_orders"))
            column.setDingyueOrders(classInfo.getInt("dingyue_orders"));
        else
            column.setDingyueOrders(classInfo.getInt("orders"));
        column.setFlag(classInfo.getInt("flag"));
        column.setDefult(classInfo.getInt("defult"));
        column.setType(type);
        column.setIsArea(isArea);
        if (classInfo.has("noLogin"))
            column.setNoLogin(classInfo.getInt("noLogin"));
        return column;
    }

    // restores the columns from the preference cache while the database is empty
    private static void saveSubscriptionsCacheOnStart(Context context) {
        // Runs only when the table is empty and columns were marked as set. It rebuilds rows from
        // the JSON array written by saveSubscriptionsCache, which must carry type and isArea
        // besides the keys parseSubscription needs. A JSONException stops the restore, leaving the
        // rows created before it.
        String columns = PreferenceHelper.getColumn(context);
        RuntimeExceptionDao<NewsColumn, Integer> dao = NewsDbHelper.getInstance(context).getCachedDao(NewsColumn.class);
        if (dao.countOf() == 0 && PreferenceHelper.isColumnSet(context)) {
            if (!TextUtils.isEmpty(columns)) {
                try {
                    JSONArray array = new JSONArray(columns);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject classInfo = array.getJSONObject(i);
                        NewsColumn newItem = parseSubscription(classInfo, classInfo.getString("type"), classInfo.getInt("isArea"));
                        dao.create(newItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serializes every row with Gson and overwrites the preference copy. It runs after
     * saveSubscription, after a non-empty saveSubscriptionOrder, and after a sync that changed
     * rows.
     */
    private static void saveSubscriptionsCache(Context context) {
        RuntimeExceptionDao<NewsColumn, Integer> dao = NewsDbHelper.getInstance(context).getCachedDao(NewsColumn.class);
        List<NewsColumn> list = dao.queryForAll();
        if (list != null) {
            String content = new Gson().toJson(list);
            PreferenceHelper.setColumn(context, content);
        }
    }

}
