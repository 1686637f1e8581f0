/*
 * Loads one article's detail and keeps its local copy in step with the server. requestNewsDetail
 * returns whatever copy is already stored and starts HttpService with an intent that carries the
 * request parameters in a "map" extra. handle reads those parameters back, posts the form and
 * parses the JSON reply. It then creates or updates the article row and syncs the gallery, image,
 * related-news and comment rows by position against those already stored for the article. Finally
 * it reports a result state and the stored article through the service. The static getters read
 * those stored rows for display, and parseRelatedNews turns a separate JSON array into display
 * items without touching the database.
 */
package cn.com.elrotor.mobile.wxhn.news.detail2;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.DateUtils2;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.CommentForNews;
import cn.com.elrotor.mobile.wxhn.news.db.IMG;
import cn.com.elrotor.mobile.wxhn.news.db.NewsDetailRelatad;
import cn.com.elrotor.mobile.wxhn.news.db.Related_news;
import cn.com.elrotor.mobile.wxhn.news.db.Tuji;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;
import cn.com.elrotor.mobile.xhnnews.adapter.Article;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailFetcher implements IntentHandler {

	/**
	 * 获取新闻详情
	 * @param context Context
	 * @param newsId 新闻id
	 * @param colId 栏目id
	 * @param zt 请求参数zt
	 * @param msg 请求返回时用于刷新的Messenger
	 * @return 刚开始时返回Article的空值，如果本地有数据则返回本地数据
	 */
	public static Article requestNewsDetail(Context context,String newsId,String colId,String zt,Messenger msg){
		// newsId must be numeric or Integer.parseInt throws; queryForId returns null when the
		// article has not been stored yet, so a first visit gets null and waits for the Messenger
		// reply.
		Article article =DBHelper.getHelper(context)
				.getDBDao(Article.class).queryForId(Integer.parseInt(newsId));
			// The network request is started whether or not a stored article was found, so a
			// stored copy is refreshed in the background every time.
			Intent intent = new Intent(context,HttpService.class);
			//网络请求类型
			intent.putExtra(CloudConstants.KEY_API, 6);
			//网络请求URL
			intent.putExtra(CloudConstants.KEY_URL, ApiConstants.PUSH_URL_Q);
			//保存结果数据的Messenger
			intent.putExtra(CloudConstants.KEY_MSG, msg);
			/***********网络请求结果解析***********/
			intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.LEADER_INFO_URL);

			// The common parameters are cast to HashMap and extended with the article-specific
			// ones; a different map type would throw ClassCastException here.
			HashMap<String,String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
			params.put("action", "get_leader_info");
			params.put("id",newsId);
			params.put("zt",zt);
			params.put("classid",colId);
			params.put("DID", CommonUtils.getDeviceImei(context));
			params.put("OS","android");
			RequestParams rp = new RequestParams(); 
			rp.setParams(params);
			// handle reads these parameters back from the "map" extra and parses "id" as the
			// article's key.
			intent.putExtra("map", rp);
			context.startService(intent);
			
		return article;
	}
	
	/**
	 * 取得图集
	 * @param context context
	 * @param forID 新闻id
	 * @return 返回tuji集
	 */
	public static List<Tuji> getTujis(Context context,String forID){
		// Returns the stored gallery rows for the article; saveTujis writes them and compares them
		// with the reply by their position in this kind of query.
		return DBHelper.getHelper(context).getDBDao(Tuji.class)
				.queryForEq("ForID", forID);
	}
	
	/**
	 * 取得评论
	 * @param context context
	 * @param id 新闻id
	 * @return 返回评论集
	 */
	public static List<CommentForNews> getComments(Context context,int id){
		// The int id is turned into a String because saveComments stores forID as the string form
		// of the article ID.
		return DBHelper.getHelper(context).getDBDao(CommentForNews.class).queryForEq("forID", String.valueOf(id));
	}
	
	/**
	 * 取得相关新闻
	 * @param context context
	 * @param id 新闻id
	 * @return 返回相关新闻集
	 */
	public static List<Related_news> getRelatedNews(Context context,String id){
		return DBHelper.getHelper(context).getDBDao(Related_news.class).queryForEq("forID", id);
	}
	
	/**
	 * 取得图片
	 * @param context context
	 * @param id 新闻id
	 * @return 返回图片集
	 */
	public static List<IMG> getImages(Context context,String id){
		List<IMG> ret = new ArrayList<IMG>();
		try{
			// If the DAO lookup throws IllegalStateException, the error is printed and the empty
			// list created above is returned instead.
			ret =  DBHelper.getHelper(context).getDBDao(IMG.class).queryForEq("forID", id);
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Pattern that handle passes to DateUtils2.formatSeconds to turn PublishTime into month, day,
	 * hour and minute text.
	 */
	String dateFormat = "MM月dd日 HH:mm";
	/**
	 * 将Json数据转换成NewsDetailRelatad集
	 * @param json Json数据
	 * @return  返回NewsDetailRelatad集
	 */
	public static List<NewsDetailRelatad> parseRelatedNews(String json){
		List<NewsDetailRelatad> relatedList = new ArrayList<NewsDetailRelatad>();
		try {
			JSONArray jarray = new JSONArray(json);
			for(int i=0;i<jarray.length();i++){
				JSONObject jobj =jarray.getJSONObject(i);
				NewsDetailRelatad ndr = new NewsDetailRelatad();
				// An entry with "tracking_url" uses it in place of "url"; a missing required key
				// throws JSONException, which ends the loop and keeps the items parsed so far,
				// e.g. if the third of five entries lacks "title", two items are returned.
				ndr.url = jobj.has("tracking_url")?jobj.getString("tracking_url"):jobj.getString("url");
				ndr.status = jobj.getInt("status");
				ndr.title = jobj.getString("title");
				ndr.text = jobj.getString("text");
				ndr.img = jobj.getString("img");
				// isAD is 1 whenever a "type" key is present, whatever its value, otherwise 0.
				ndr.isAD = jobj.has("type")?1:0;
				relatedList.add(ndr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Malformed JSON yields an empty or partial list rather than an exception.
		return relatedList;
	}
	
	@Override
	public void handle(HttpService service, Intent intent) throws Exception {
		// A null service is logged and rethrown as NullPointerException, so no result is sent for
		// this intent.
		if(service==null){
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw  new NullPointerException();
		}
		List<Article> list = new ArrayList<Article>();
		int resultState = -1; //结果:-1,失败;0,无更新;1,有更新;3,空数据;
		String msg ="抱歉，出错了...";
		String url = intent.getStringExtra("url");

		/*************引入新闻ID**************/
		String id="";
		// id is the requested article id; it is used to look up the stored article, as the forID
		// for images and for the final query.
		RequestParams rp = (RequestParams) intent.getSerializableExtra("map"); 
		Map<String,String> params=null;
		if(rp!=null){
			params = rp.getParams();
			id = params.get("id");
		}

		if(!TextUtils.isEmpty(url)){
			String xyjson =HttpHelper.postFormText(url, params);
			// Null and "" keep state -1 with the default message, while a reply of exactly "[]\n"
			// marks state 3 (empty data).
			if(xyjson==null||"".equals(xyjson)||xyjson.equals("[]\n")){
				if(xyjson!=null&&xyjson.equals("[]\n")){
					msg="抱歉，出错了...";
					resultState=3;
				}
			}else{
				// A reply that is not a JSON object, or that lacks "message" or "statecode",
				// throws out of handle, so the sendResult at the end is skipped.
				JSONObject all = new JSONObject(xyjson);
				msg = all.getString("message");
				JSONArray comments=null;
				JSONArray relateds=null;
				// statecode 0 keeps state -1 with the server's message and an empty list, and
				// nothing is stored.
				if(all.getInt("statecode")==0) resultState=-1;
				else {
					/*******重要信息*********/
					RuntimeExceptionDao<Article,Integer> ad = DBHelper.getHelper(service).getDBDao(Article.class);
					// The stored row is read before anything is written, so the isSameAs check
					// below compares against the old version.
					Article article = ad.queryForId(Integer.parseInt(id));
					if(all.has("related")) relateds= all.getJSONArray("related");
					if(all.has("comment")) comments= all.getJSONArray("comment");
					JSONObject jobj =all.getJSONObject("data");
					Article articleNew =new Article();

					/*********刷新标识，true表示有更新，false表示无更新*********/
					boolean rst = false;
					// ID, ClassID, IsPic and zt arrive as strings and are parsed to int; a
					// non-numeric value throws NumberFormatException out of handle.
					articleNew.ID=Integer.parseInt(jobj.getString("ID"));
					articleNew.ClassID=Integer.parseInt(jobj.getString("ClassID"));
					articleNew.title=jobj.getString("title");
					articleNew.Content=jobj.getString("Content");
					// Content arrives Base64-encoded; it is decoded and rebuilt with the platform
					// default charset, so the stored Content is plain text.
					byte[] encodeByte = Base64.decode(articleNew.Content,Base64.DEFAULT);
					articleNew.Content = new String(encodeByte);
					articleNew.Editor=jobj.getString("Editor");
					articleNew.Author=jobj.getString("Author");
					// PublishTime is read as an int of seconds and turned into display text with
					// dateFormat.
					articleNew.PublishTime=DateUtils2.formatSeconds(jobj.getInt("PublishTime"), dateFormat);
					articleNew.ClassCn=jobj.getString("ClassCn");
					articleNew.flag=jobj.getInt("flag");
					articleNew.ClassStore=jobj.getInt("ClassStore");
					articleNew.absContent=jobj.getString("absContent");
					articleNew.isStore=jobj.getInt("isStore");
					articleNew.IsPic=Integer.parseInt(jobj.getString("IsPic"));
					// pic is read only when IsPic is 1; otherwise it keeps the Article default.
					if(articleNew.IsPic==1) articleNew.pic=jobj.getString("pic");
					articleNew.zt=Integer.parseInt(jobj.getString("zt"));
					articleNew.Url=jobj.getString("Url");
					
					if(jobj.has("videourl"))
						articleNew.videourl = jobj.getString("videourl");
					/**********内容为图集特有数据*****/
					if(jobj.has("tnum")){
						// Gallery rows are synced only when tnum is positive and a "tuji" array is
						// present; with tnum 0, stored gallery rows are left as they are.
						articleNew.tnum = jobj.getInt("tnum");
						if(articleNew.tnum>0&&jobj.has("tuji")){
							if(saveTujis(service,jobj.getJSONArray("tuji"),jobj.getString("ID")))
								rst = true;
						}
					}
					
					
					/***********内容为新闻特有数据*********/
					if(jobj.has("IMG")){if(saveImages(service,jobj.getJSONArray("IMG"),id))rst=true;}

					/************其他特有数据**************/
					if(jobj.has("support")) articleNew.zan=jobj.getString("support");
					if(jobj.has("isreply")) articleNew.isreply=jobj.getInt("isreply");
					if(jobj.has("issupport")) articleNew.issupport=jobj.getInt("issupport");


					// relatad is read from the top level of the reply, not from data, and kept as
					// raw text on the article.
					if(all.has("relatad")) articleNew.relatad=all.getString("relatad");

					/*********本体数据保存**********/
					if(article==null){
						// No stored row yet: the article is created, which always counts as an
						// update.
						rst=true;
						ad.create(articleNew);
					}else  if(article.isSameAs(articleNew)){
						// 本体无变化，保留图集与图片的刷新标识
					}else {
						rst=true;
						ad.update(articleNew);
					}
					// Related news and comments are synced after the article is saved, keyed by
					// the ID from the reply rather than the requested id.
					if(relateds!=null&&saveRelatedNews(service,relateds,String.valueOf(articleNew.ID)))
						rst=true;
					if(comments!=null&&saveComments(service,comments,String.valueOf(articleNew.ID)))
						rst=true;
					// The result list is re-read from the database by the requested id, so the
					// caller receives the row as stored.
					list =  ad.queryForEq("ID", id);
					// State 1 if the article, gallery, images, related news or comments changed,
					// otherwise 0.
					resultState = rst?1:0;
				}
			}
		}
		// Reached for every outcome that does not throw; list stays empty unless the reply
		// succeeded.
		service.sendResult(intent,resultState, msg, list);
	}
	/**
	 * 存储图集
	 * @param service HttpService
	 * @param comments 网络获取的数据
	 * @param id 文章id
	 * @return 是否有更新
	 */
	private boolean saveTujis(HttpService service, JSONArray comments,
			String id) {
		JSONObject jobj = null;
		boolean result =false;
		try {
			RuntimeExceptionDao<Tuji, Integer> cmd = DBHelper.getHelper(service).getDBDao(Tuji.class);
			// Stored rows are matched to the reply by position, so row i is compared with array
			// entry i.
			List<Tuji> l = cmd.queryForEq("forID", id);
			int i = 0;
			for(i=0;i<comments.length();i++){
				jobj = comments.getJSONObject(i);
				Tuji commentForNews = new Tuji();
				commentForNews.TujiID=jobj.getString("ID");
				commentForNews.Title=jobj.getString("Title");
				commentForNews.ImageUrl=jobj.getString("ImageUrl");
				if(jobj.has("Content"))
				commentForNews.Content=jobj.getString("Content");
				commentForNews.forID=id;
				// E.g. 3 stored rows and 5 entries: entries 0 to 2 are compared and updated if
				// they differ, and entries 3 and 4 are created.
				if(l.size()<=(i)){
					cmd.create(commentForNews);
					result=true;
				}else if(l.get(i).equals(commentForNews))continue;
				else {
					// Reusing the stored row's ID makes update overwrite that row in place instead
					// of adding a duplicate.
					commentForNews.ID=l.get(i).ID;
					cmd.update(commentForNews);
					result = true;
				}
			}
			// Stored rows beyond the reply's length are deleted, e.g. 5 stored and 3 entries
			// removes rows 3 and 4.
			if(l.size()>comments.length()){
				for(i=comments.length();i<l.size();i++){
					cmd.delete(l.get(i));
					result =true;
				}
			}
		} catch (JSONException e) {
			// A parse error stops the sync partway; rows already written stay, and result still
			// tells whether any were.
			LogUtils.logDebug(String.valueOf(jobj));
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 存储图片
	 * @param service HttpService
	 * @param imgs 网络获取的数据
	 * @param id 文章id
	 * @return 是否有更新
	 */
	private boolean saveImages(HttpService service, JSONArray imgs, String id) {
		boolean result =false;
		try {
			RuntimeExceptionDao<IMG, Integer> cmd = DBHelper.getHelper(service).getDBDao(IMG.class);
			// Same positional create, update and delete sync as saveTujis, here for image rows
			// keyed by the requested article id.
			List<IMG> l = cmd.queryForEq("forID", id);
			for(int i = 0;i<imgs.length();i++){
				JSONObject jobj = imgs.getJSONObject(i);
				IMG commentForNews = new IMG();
				// id, width, height and size are read with getInt, which also accepts numeric
				// strings.
				commentForNews.IMGID = jobj.getInt("id");
				commentForNews.width = jobj.getInt("width");
				commentForNews.height = jobj.getInt("height");
				commentForNews.size = jobj.getInt("size");
				commentForNews.url=jobj.getString("url");
				commentForNews.type = jobj.getString("type");
				commentForNews.ref = jobj.getString("ref");
				commentForNews.forID=id;
				if(l.size()<=(i)){
					cmd.create(commentForNews);
					result=true;
				}else if(l.get(i).equals(commentForNews))continue;
				else {
					commentForNews.ID=l.get(i).ID;
					cmd.update(commentForNews);
					result = true;
				}
			}
			if(l.size()>imgs.length()){
				for(int i=imgs.length();i<l.size();i++){
					cmd.delete(l.get(i));
					result =true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 存储相关新闻
	 * @param service HttpService
	 * @param imgs 网络获取的数据
	 * @param id 文章id
	 * @return 是否有更新
	 */
	private boolean saveRelatedNews(HttpService service, JSONArray imgs,
			String id) {
		boolean result =false;
		try {
			RuntimeExceptionDao<Related_news, Integer> cmd = DBHelper.getHelper(service).getDBDao(Related_news.class);
			// Same positional sync for related-news rows, keyed by the article ID taken from the
			// reply.
			List<Related_news> l = cmd.queryForEq("forID", id);
			for(int i = 0;i<imgs.length();i++){
				JSONObject jobj = imgs.getJSONObject(i);
				Related_news related_news  = new Related_news();
				related_news.newsID = jobj.getString("ID");
				related_news.IsAtlas = jobj.getInt("IsAtlas");
				related_news.title = jobj.getString("title");
				related_news.Url = jobj.getString("Url");
				related_news.pic = jobj.getString("pic");
				related_news.forID=id;
				if(l.size()<=(i)){
					cmd.create(related_news);
					result=true;
				}else if(l.get(i).equals(related_news))continue;
				else {
					related_news.ID=l.get(i).ID;
					cmd.update(related_news);
					result = true;
				}
			}
			if(l.size()>imgs.length()){
				for(int i=imgs.length();i<l.size();i++){
					cmd.delete(l.get(i));
					result =true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/** 存储评论
	 * @param service HttpService
	 * @param comments 网络获取的数据
	 * @param id 文章ID
	 * @return 是否有更新
	 */
	private boolean saveComments(HttpService service, JSONArray comments,
			String id) {
		boolean result =false;
		try {
			RuntimeExceptionDao<CommentForNews, Integer> cmd = DBHelper.getHelper(service).getDBDao(CommentForNews.class);
			// Same positional sync for comment rows; "author" maps to username and "dateline" to
			// addtime.
			List<CommentForNews> l = cmd.queryForEq("forID", id);
			for(int i = 0;i<comments.length();i++){
				JSONObject jobj = comments.getJSONObject(i);
				CommentForNews commentForNews = new CommentForNews();
				commentForNews.CommentID = jobj.getString("id");
				commentForNews.username = jobj.getString("author");
				commentForNews.addtime = jobj.getString("dateline");
				commentForNews.avator = jobj.getString("avatar");
				commentForNews.content = jobj.getString("content");
				commentForNews.forID=id;
				if(l.size()<=(i)){
					cmd.create(commentForNews);
					result=true;
				}else if(l.get(i).equals(commentForNews))continue;
				else {
					commentForNews.ID=l.get(i).ID;
					cmd.update(commentForNews);
					result = true;
				}
			}
			if(l.size()>comments.length()){
				for(int i=comments.length();i<l.size();i++){
					cmd.delete(l.get(i));
					result =true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
