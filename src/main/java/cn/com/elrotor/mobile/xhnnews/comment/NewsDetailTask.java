/*
 * Loads a news article's details. requestNewsContent returns the cached ArticleRecord at once and
 * starts HttpService with a form request, after which the service calls handle. handle posts the
 * form and parses the JSON reply into a new ArticleRecord, which it writes to the local database
 * when the record is missing or has changed. Through the save helpers it then syncs the album,
 * image, related-news and comment rows stored under the article. The static query methods read
 * those same cached tables by forID, so callers can show cached content first and read again once
 * the result arrives.
 */
package cn.com.elrotor.mobile.xhnnews.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.xhnnews.cache.NewsDbHelper;
import cn.com.elrotor.mobile.xhnnews.cache.model.AdEntity;
import cn.com.elrotor.mobile.xhnnews.cache.model.AlbumItem;
import cn.com.elrotor.mobile.xhnnews.cache.model.ArticleRecord;
import cn.com.elrotor.mobile.xhnnews.cache.model.Comment;
import cn.com.elrotor.mobile.xhnnews.cache.model.ImageRecord;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsSnapshot;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailTask implements IntentHandler {
	

	/**
	 * The returned record comes from the cache before any network work and is null when the
	 * article was never stored; fresh data arrives later through the Messenger. id must parse as
	 * an int, or parseInt throws.
	 */
	public static ArticleRecord requestNewsContent(Context context,String id,String classid,String zt,Messenger msg,int appointment) {  
		/*读取数据库*/
		ArticleRecord record;
		
			RuntimeExceptionDao<ArticleRecord, Integer> dao =  NewsDbHelper.getInstance(context).getCachedDao(ArticleRecord.class);
			record=dao.queryForId(Integer.parseInt(id));

		/*请求服务器*/
		Intent intent=new Intent(context,HttpService.class);
		intent.putExtra("api", 4);
		intent.putExtra("url", ApiConstants.WXHN_PUSH_URL);
		intent.putExtra("msg", msg);
		intent.putExtra("parser", NewsDetailTask.class);
		
		Map<String,String>map=ApiConstants.buildBaseParams();
		// appointment 0 asks for article content and 1 for leader info; any other value adds no
		// action entry here.
		if(appointment==0)map.put("action", "get_news_content");
		else if(appointment==1)map.put("action","get_leader_info");
		map.put("id", id);
		map.put("zt", zt);
		map.put("classid",classid);
        map.put("DID",CommonUtils.getDeviceImei(context));
        map.put("OS", "android");
		RequestParams params=new RequestParams();
		params.setParams(map);
		// The parameter map travels as a RequestParams extra under "map", and handle reads it back
		// to build the POST form.
		intent.putExtra("map", params);
		
		context.startService(intent);
		return record;
	}
	public static List<AlbumItem> queryTujiByForId(Context context,String forId){
		RuntimeExceptionDao<AlbumItem, Integer> dao =  NewsDbHelper.getInstance(context).getCachedDao(AlbumItem.class);
        return dao.queryForEq("forID", forId);
	}
	public static List<Comment> queryCommentsByForId(Context context,int forId){
		RuntimeExceptionDao<Comment, Integer> dao =  NewsDbHelper.getInstance(context).getCachedDao(Comment.class);
		// The forID column is queried as a string, so the int id is converted first.
		return dao.queryForEq("forID", String.valueOf(forId));
	}
	
	public static List<NewsSnapshot> queryRelatedNewsByForId(Context context,String forId){
		RuntimeExceptionDao<NewsSnapshot, Integer> dao =  NewsDbHelper.getInstance(context).getCachedDao(NewsSnapshot.class);
		return dao.queryForEq("forID", forId);
	}
	public static List<ImageRecord> queryImagesByForId(Context context,String forId){
		List<ImageRecord> list=new ArrayList<ImageRecord>();
		try{
			RuntimeExceptionDao<ImageRecord, Integer> dao = NewsDbHelper.getInstance(context)
					.getCachedDao(ImageRecord.class);
			// An IllegalStateException while getting the DAO or querying is caught, and the empty
			// list is returned instead.
			list=dao.queryForEq("forID", forId);
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Each entry needs status, title, text and img. url prefers tracking_url. isAD is 1 whenever
	 * the key exists, whatever its value. A JSON error stops parsing and returns the entries read
	 * so far.
	 */
	public static List<AdEntity> parseTrackingList(String tracking_list){
		List<AdEntity> adList=new ArrayList<AdEntity>();
		try {
			JSONArray jsonArray=new JSONArray(tracking_list);
			for(int i=0;i<jsonArray.length();i++){
				JSONObject object=jsonArray.getJSONObject(i);
				AdEntity adEntity=new AdEntity();
				adEntity.url=object.has("tracking_url")?object.getString("tracking_url"):object.getString("url");
				adEntity.status=object.getInt("status");
				adEntity.title=object.getString("title");
				adEntity.text=object.getString("text");
				adEntity.img=object.getString("img");
				adEntity.isAD=object.has("type")?1:0;
				adList.add(adEntity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adList;
	}
	

	String dateFormat="MM月dd日 HH:mm";
	@Override
	public void handle(HttpService service, Intent intent) throws Exception {
			
			
			// A null service is logged and ends in a NullPointerException before any request is
			// made.
			if(service==null){
				LogUtils.logInfoMessage("无法找到网络服务！");
				throw new NullPointerException();
			}
			int statecode=0;
			String message="抱歉，出错了...";
			List<ArticleRecord> data=new ArrayList<ArticleRecord>();
			String url=intent.getStringExtra("url");
			String id="";
			String classid="";
			String zt="";
			RequestParams params=(RequestParams) intent.getSerializableExtra("map");
			Map<String,String>map=null;
			// id, classid and zt stay empty strings when the Intent carries no map.
			if(params!=null){
				map=params.getParams();
				id=map.get("id");
				classid=map.get("classid");
				zt=map.get("zt");
			}
			if(TextUtils.isEmpty(url)){
				statecode=-1;
				message="抱歉，出错了...";
			}else{
				String result=HttpHelper.postFormText(url, map);
				
				// A body of exactly "[]\n" gives state 3; a null or empty body gives state -1, as
				// does an empty url above. Any other body must be a JSON object with message and
				// statecode fields.
				if(result==null||"".equals(result)||result.equals("[]\n")){
					if("[]\n".equals(result)){
						statecode=3;
						message="抱歉，出错了...";
					}else{
						statecode=-1;
						message="抱歉，出错了...";
					}
				}else{
					// The parse here is not caught, so a body that is not a JSON object makes
					// handle throw before sendResult is reached.
					JSONObject jsonResult=new JSONObject(result);
					message=jsonResult.getString("message");
					int jobStatecode=jsonResult.getInt("statecode");
					// A server statecode of 0 becomes -1 and keeps the server's message; data
					// stays empty.
					if(jobStatecode==0){
						statecode=-1;
					}else{
						boolean newsUpdated=false;
						RuntimeExceptionDao<ArticleRecord, Integer> newsDao = NewsDbHelper.getInstance(service)
								.getCachedDao(ArticleRecord.class);
						// The cached record is read before any write so that it can be compared
						// with the new one.
						ArticleRecord record=newsDao.queryForId(Integer.parseInt(id));
						JSONArray jsonRelated=null;
						JSONArray jsonComment=null;
						
						JSONObject jsonData;
						// The related and comment arrays are optional; when one is absent, its
						// table is left untouched.
						if(jsonResult.has("related")){
							jsonRelated=jsonResult.getJSONArray("related");
						}
						if(jsonResult.has("comment")){
							jsonComment=jsonResult.getJSONArray("comment");
						}
						jsonData=jsonResult.getJSONObject("data");
						
						ArticleRecord newRecord=new ArticleRecord();
						newRecord.ID=Integer.parseInt(jsonData.getString("ID"));
						newRecord.ClassID=Integer.parseInt(jsonData.getString("ClassID"));
						newRecord.title=jsonData.getString("title");
						if(jsonData.has("ParentID")){
							newRecord.ParentID=Integer.parseInt(jsonData.getString("ParentID"));
						}
						if(jsonData.has("ParentName")){
							newRecord.ParentName=jsonData.getString("ParentName");
						}
						newRecord.desc=jsonData.getString("desc");
						newRecord.Content=jsonData.getString("Content");
						// Content arrives Base64-encoded; it is decoded to bytes, then turned back
						// into text with the platform default charset.
						byte[] bytes=Base64.decode(newRecord.Content, Base64.DEFAULT);
						newRecord.Content=new String(bytes);
						newRecord.Editor=jsonData.getString("Editor");
						newRecord.Author=jsonData.getString("Author");
						newRecord.Source=jsonData.getString("Source");
						newRecord.PublishTime=jsonData.getLong("PublishTime");
						newRecord.ClassCn=jsonData.getString("ClassCn");
						newRecord.flag=jsonData.getInt("flag");
						newRecord.ClassStore=jsonData.getInt("ClassStore");
						newRecord.absContent=jsonData.getString("absContent");
						newRecord.isStore=jsonData.getInt("isStore");
						
						// IsPic and zt arrive as strings and are parsed; pic is read only when
						// IsPic is 1.
						newRecord.IsPic=Integer.parseInt(jsonData.getString("IsPic"));
						if(newRecord.IsPic==1){
							newRecord.pic=jsonData.getString("pic");
						}
						newRecord.zt=Integer.parseInt(jsonData.getString("zt"));
						newRecord.Url=jsonData.getString("Url");
						if(jsonData.has("video")){
							newRecord.video=jsonData.getString("video");
						}
						newRecord.replynumber=jsonData.getString("replynumber");
						newRecord.reply=jsonData.getInt("reply");
						if(jsonData.has("tnum")){
							newRecord.tnum=jsonData.getInt("tnum");
							// Album entries are saved only when tnum is present and positive and a
							// tuji array exists; their forID is the server's ID, while images
							// below use the requested id.
							if(newRecord.tnum>0&&jsonData.has("tuji")){
								saveTuji(service, jsonData.getJSONArray("tuji"), jsonData.getString("ID"));
							}
						}
						if(jsonData.has("IMG")){
							saveImages(service, jsonData.getJSONArray("IMG"),id);
						}
						if(jsonData.has("support")){
							newRecord.zan=jsonData.getString("support");
						}
						if(jsonData.has("isreply")){
							newRecord.isreply=jsonData.getInt("isreply");
						}
						if(jsonData.has("issupport")){
							newRecord.issupport=jsonData.getInt("issupport");
						}
						//新闻广告数据
						if (jsonResult.has("relatad")) {
							newRecord.relatad=jsonResult.getString("relatad");
						}
						
						// A new record is inserted. An existing one is updated only when isSameAs
						// reports a difference, and either case marks the news as updated.
						if(record==null){
							newsDao.create(newRecord);
							newsUpdated=true;
						}else{
							if(!record.isSameAs(newRecord)){
								newsDao.update(newRecord);
								newsUpdated=true;
							}
						}
						
						// Changes to related news or comments also mark the news as updated; the
						// results of the album and image helpers are not counted.
						if(jsonRelated!=null){
							if(saveRelatedNews(service, jsonRelated, String.valueOf(newRecord.ID))||newsUpdated){
								newsUpdated=true;
							}
						}
						if(jsonComment!=null){
							if(saveComments(service, jsonComment,String.valueOf(newRecord.ID))||newsUpdated){
								newsUpdated=true;
							}
						}
						// The stored rows are read back by the requested id, so the reply carries
						// the database copy. State 1 means something changed, and 0 means the
						// cache already matched.
						data=newsDao.queryForEq("ID", id);
						statecode=newsUpdated?1:0;
					}
				}
			}
			service.sendResult(intent, statecode, message,data);
		
	}
	
	/**
	 * Syncs album rows with the JSON array by position. Entry i is compared with stored row i; it
	 * is created when no such row exists, or updated under the stored row's key when isSameContent
	 * fails. Stored rows past the array's length are deleted; for example, 5 stored rows and 3
	 * received entries give three comparisons and two deletes. The return value says whether any
	 * row changed. A parse error stops the loop, logs the failing object and keeps the writes
	 * already made.
	 */
	private boolean saveTuji(HttpService service,JSONArray data,String forID){
		boolean newsUpdated=false;
		JSONObject jObj = null;
		try {
			RuntimeExceptionDao<AlbumItem, Integer> dao = NewsDbHelper.getInstance(service)
					.getCachedDao(AlbumItem.class);
			List<AlbumItem> list=dao.queryForEq("forID", forID);
			for(int i=0;i<data.length();i++){
				jObj=data.getJSONObject(i);
				AlbumItem item=new AlbumItem();
				item.TujiID=jObj.getString("ID");
				item.Title=jObj.getString("Title");
				item.ImageUrl=jObj.getString("ImageUrl");
				// Content is optional; without it the field keeps its default value.
				if(jObj.has("Content"))
				item.Content=jObj.getString("Content");
				item.forID=forID;
				if(list.size()<=i){
					dao.create(item);
					newsUpdated=true;
				}else{
					if(!list.get(i).isSameContent(item)){
						item.ID=list.get(i).ID;
						dao.update(item);
						newsUpdated=true;
					}
				}
			}
			if(list.size()>data.length()){
				for(int i=data.length();i<list.size();i++){
					dao.delete(list.get(i));
					newsUpdated=true;
				}
			}
		} catch (JSONException e) {
			LogUtils.logDebug(String.valueOf(jObj));
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return newsUpdated;
	}
	
	/**
	 * Same positional sync as saveTuji, for image rows compared with isSameAs; any exception is
	 * printed, and rows already written stay.
	 */
	private boolean saveImages(HttpService service,JSONArray data,String forID){
		boolean newsUpdated=false;
		try {
			RuntimeExceptionDao<ImageRecord, Integer> dao = NewsDbHelper.getInstance(service)
					.getCachedDao(ImageRecord.class);
			List<ImageRecord> list=dao.queryForEq("forID", forID);
			for(int i=0;i<data.length();i++){
				JSONObject jObj=data.getJSONObject(i);
				ImageRecord item=new ImageRecord();
				//id
				item.IMGID=jObj.getInt("id");
				item.width=jObj.getInt("width");
				item.height=jObj.getInt("height");
				item.size=jObj.getInt("size");
				item.url=jObj.getString("url");
				item.type=jObj.getString("type");
				item.ref=jObj.getString("ref");
				
				item.forID=forID;
				if(list.size()<=i){
					dao.create(item);
					newsUpdated=true;
				}else{
					if(!list.get(i).isSameAs(item)){
						item.ID=list.get(i).ID;
						dao.update(item);
						newsUpdated=true;
					}
				}
			}
			if(list.size()>data.length()){
				for(int i=data.length();i<list.size();i++){
					dao.delete(list.get(i));
					newsUpdated=true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return newsUpdated;
	}
	
	
	/**
	 * Same positional sync for related-news rows under the article's ID; returns true if any row
	 * was created, updated or deleted.
	 */
	private boolean saveRelatedNews(HttpService service,JSONArray data,String forID){
		boolean newsUpdated=false;
		try {
			RuntimeExceptionDao<NewsSnapshot, Integer> dao = NewsDbHelper.getInstance(service)
					.getCachedDao(NewsSnapshot.class);
			List<NewsSnapshot> list=dao.queryForEq("forID", forID);
			for(int i=0;i<data.length();i++){
				JSONObject jObj=data.getJSONObject(i);
				NewsSnapshot item=new NewsSnapshot();
				//id
				item.newsID=jObj.getString("ID");
				item.IsAtlas=jObj.getInt("IsAtlas");
				item.title=jObj.getString("title");
				item.Url=jObj.getString("Url");
				item.pic=jObj.getString("pic");
				item.ClassID=jObj.getString("ClassID");
				item.ClassCn=jObj.getString("ClassCn");
				item.absContent=jObj.getString("absContent");
				item.forID=forID;
				if(list.size()<=i){
					dao.create(item);
					newsUpdated=true;
				}else{
					if(!list.get(i).isSameAs(item)){
						item.ID=list.get(i).ID;
						dao.update(item);
						newsUpdated=true;
					}
				}
			}
			if(list.size()>data.length()){
				for(int i=data.length();i<list.size();i++){
					dao.delete(list.get(i));
					newsUpdated=true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return newsUpdated;
	}
	/**
	 * Same positional sync for comment rows; the whole comment array is logged first.
	 */
	private boolean saveComments(HttpService service,JSONArray data,String forID){
		boolean newsUpdated=false;
		LogUtils.logInfoMessage("newsDetailComment:"+data.toString());
		try {
			RuntimeExceptionDao<Comment, Integer> dao = NewsDbHelper.getInstance(service)
					.getCachedDao(Comment.class);
			List<Comment> list=dao.queryForEq("forID", forID);
			for(int i=0;i<data.length();i++){
				JSONObject jObj=data.getJSONObject(i);
				Comment item=new Comment();
				//id
				item.CommentID=jObj.getString("id");
				item.username=jObj.getString("author");
				// dateline uses optLong, so a missing or non-numeric value gives 0 instead of
				// stopping the sync.
				item.addtime=jObj.optLong("dateline");
				item.avator=jObj.getString("avatar");
				item.content=jObj.getString("content");
				item.forID=forID;
				if(list.size()<=i){
					dao.create(item);
					newsUpdated=true;
				}else{
					if(!list.get(i).isSameAs(item)){
						item.ID=list.get(i).ID;
						dao.update(item);
						newsUpdated=true;
					}
				}
			}
			if(list.size()>data.length()){
				for(int i=data.length();i<list.size();i++){
					dao.delete(list.get(i));
					newsUpdated=true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return newsUpdated;
	}

}
