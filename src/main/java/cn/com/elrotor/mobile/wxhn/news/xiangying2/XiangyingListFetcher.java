/*
 * Loads a column's list in pages of ten and keeps a local cache of it. fetchXiangyingList returns
 * a slice of the cached rows when offline or refreshing, and starts HttpService with the page
 * request. handle posts that request, parses the reply and syncs the cache by position at offset
 * page*10. Page 0 is a refresh that stores the server's "lasttime" per column. Later pages send
 * that time as "rtime", and their parsed items go to the caller before the cache is written.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangying2;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_list;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiangyingListFetcher implements IntentHandler{
	/**
	 * 访问HTTPService获取项映新闻列表
	 * @param page     页号，0 刷新 ；1 第一页 ，2 第二页[注：页号大于0时，一次固定获取10条]
	 * @param classId 	栏目id
	 * @param msg     请求返回时用于刷新的Messenger
	 * @return  已有的本地数据
	 */
	public static List<XY_list> fetchXiangyingList(Context context,int page,String classId,Messenger msg){
		// Once classId is set, items ends up as a list, possibly empty; it is null only when
		// classId is empty and no request is made.
		List<XY_list> items = null;
		if(!TextUtils.isEmpty(classId)){
			/******************每页显示的条数型int********************/
			int sizePerPage =10;
			/*********如果page==0即刷新或网络不可用，取当前缓存数据***************/
			if(!CommonUtils.isNetworkAvailable(context) || page==0){
				// With the network up and page above 0 nothing is read here, so the caller gets an
				// empty list and waits for the reply.
				items = DBHelper.getHelper(context).getDBDao(XY_list.class).queryForEq("ClassID",classId);
			}
			// Slices rows from 10*page up to 10*(page+1), capped at the cache size, e.g. offline
			// page 2 with 25 cached rows gives rows 20 to 24, and page 0 with 7 rows gives rows 0
			// to 6.
			if(items!=null&&items.size()>sizePerPage*page)
				items = items.subList(sizePerPage*page, (page+1)*sizePerPage>items.size()?items.size():sizePerPage*(page+1));	
			else items = new ArrayList<XY_list>();
			// The request is sent even when offline.
			Intent intent = new Intent(context,HttpService.class);
			//网络请求类型
			intent.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_43);
			//网络请求URL
			intent.putExtra(CloudConstants.KEY_URL, ApiConstants.PUSH_URL_W);
			//保存结果数据的Messenger
			intent.putExtra(CloudConstants.KEY_MSG, msg);
			/***********网络请求结果解析***********/
			intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.XIANGYING_LIST_URL);
			
			HashMap<String,String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
			params.put("action", "get_xiangyin_list");
			params.put("classid", classId);
			// handle parses "page" back as an int and uses it to offset cache positions.
			params.put("page", String.valueOf(page));
			/************页面大小************/
			params.put("size", "10");
			RequestParams rp = new RequestParams(); 
			rp.setParams(params);
			intent.putExtra("map", rp);
			context.startService(intent);
		}											
		return items;
	}

	@Override
	public void handle(HttpService service, Intent intent) throws Exception {
		// A null service is logged and rethrown, so no result is sent.
		if(service==null){
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw  new NullPointerException();
		}
		List<XY_list> items = new ArrayList<XY_list>();
		int resultState = -1; //结果:-1,失败;0,无更新;1,有更新;2,没有新数据;3,空列表;
		String msg ="抱歉，出错了...";
		//分页请求时结果已提前发送，最后不再重复发送
		boolean resultSent = false;
		String url = intent.getStringExtra("url");
		/*******每页显示的条数型int*******/
		int sizePerPage = 10;
		RequestParams rp = (RequestParams) intent.getSerializableExtra("map"); 
		Map<String,String> params=null;
		int page =0;
		long lastTime = 0;
		String classID="";
		if(rp!=null){
			params = rp.getParams();
			page = Integer.parseInt(params.get("page"));
			classID = params.get("classid");
			// lastTime is the stored server time for this column; it is sent as "rtime" only for
			// pages above 0 and only once it has been set.
			lastTime = PreferenceHelper.getLastTimeForType(service, classID, 3);
			if(lastTime>0&&page>0)params.put("rtime", String.valueOf(lastTime));
		}

		if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(classID)){
			String xyjson =HttpHelper.postFormText(url, params);
			// Null and "" keep state -1, while exactly "[]\n" marks state 3 (empty list).
			if(xyjson==null||"".equals(xyjson)||xyjson.equals("[]\n")){
				if(xyjson!=null&&xyjson.equals("[]\n")){
					msg="抱歉，出错了...";
					resultState=3;
				}
			}else{
				/*********刷新标识，true表示有更新，false表示无更新*********/
				boolean refreshFlag = false;
				JSONObject all = new JSONObject(xyjson);
				msg = all.getString("message");
				if(all.getInt("statecode")==0){
					resultState=-1;
				}
				else {
					long rlastTime = all.getLong("lasttime");
					// On a refresh with a newer lasttime the stored time is advanced; when no time
					// was stored yet, this alone does not count as an update.
					if(page==0&&rlastTime>lastTime){
						if(lastTime>0)
						refreshFlag = true;
						PreferenceHelper.setLastTimeForType(service,classID,rlastTime ,3);
					}
					RuntimeExceptionDao<XY_list,Integer> dao = DBHelper.getHelper(service).getDBDao(XY_list.class);
					JSONArray jarray =all.getJSONObject("data").getJSONArray("value");
					// Cached rows are read before this reply is written, and the reply is compared
					// from offset sizePerPage*page, e.g. entry 3 of page 2 against cached row 23.
					final List<XY_list> cached = dao.queryForEq("ClassID", classID);

					XY_list item = null;
					for(int i = 0;i<jarray.length();i++){
						item = parseItem(jarray.getJSONObject(i));
						if(item!=null)items.add(item);
					}
					// Later pages reach the caller before the cache is touched: state 2 if the
					// page was empty, else 1, and resultSent stops a second send at the end.
					if(page>0){
						int rst = items.size()==0?2:1;
						resultSent = true;
						service.sendResult(intent,rst, msg, items);
					}
					for(int i = 0 ; i < jarray.length(); i++){
						XY_list parsed = items.get(i);
						if(cached.size()<= sizePerPage*page +i){
							dao.create(parsed);
							refreshFlag = true;
						}else if(cached.get( sizePerPage*page +i) .equals( parsed))
							continue;
						else {
							// Reusing the cached id makes update overwrite that row.
							parsed.setId(cached.get( sizePerPage*page +i).getId());
							dao.update(parsed);
							refreshFlag = true;
						}
					}
					// Trailing cached rows are deleted only when the reply was a short page of
					// fewer than 10, e.g. page 0 with 4 entries and 12 cached rows deletes rows 4
					// to 11.
					if(cached.size()>sizePerPage*page+jarray.length()){
						if(jarray.length()<sizePerPage){
							dao.delete(cached.subList(sizePerPage*page+jarray.length(), cached.size()));
							refreshFlag = true;
						}
					}
					// An empty reply, or a cache shorter than the page's start offset, gives 3 on
					// a refresh and 2 on later pages; for later pages this state is not sent,
					// since resultSent is already true.
					if(jarray.length()==0||cached.size()<sizePerPage*page){
						if(page==0)
							resultState = 3;
						else resultState = 2;
					}else {
						// Otherwise later pages report 1, while a refresh reports 1 only if the
						// cache or stored time changed.
						if(refreshFlag||page>0){
							resultState = 1;
							if(page>0&&rlastTime>lastTime)
								msg = "新闻有更新！";
						}
						else resultState = 0;
					}
				}
			}
		}
		if(!resultSent)
			service.sendResult(intent,resultState, msg, items);
	}

	/**
	 * 解析json数据，转换成String类型的值
	 * @param jsonObject josn数据对象
	 * @return XY_list类型的对象
	 * @throws JSONException
	 */
	private XY_list parseItem(JSONObject jsonObject) throws JSONException {
		// Returns null only for a null object; a missing key throws JSONException out of handle.
		XY_list item = null;
		if(jsonObject!=null){
			item = new XY_list();
			item.setRealID(jsonObject.getString("ID"));
			item.setTitle(jsonObject.getString("Title"));
			item.setClassID(jsonObject.getString("ClassID"));
			item.setClassCn(jsonObject.getString("ClassCn"));
			item.setAdd(jsonObject.getString("add"));
			item.setAvator(jsonObject.getString("avator"));
			item.setPublishTime(jsonObject.getString("PublishTime"));
			item.setSupport(jsonObject.getString("support"));
			item.setVhits(jsonObject.getString("vhits"));
			item.setIsAtlas(jsonObject.getInt("IsAtlas"));
			item.setPicUrl(jsonObject.getString("PicUrl"));
			item.setUrl(jsonObject.getString("Url"));
			item.setWidth(jsonObject.getInt("width"));
			item.setHeight(jsonObject.getInt("height"));
		}
		return item;
	}
}
