/*
 * Serves one page of the locally cached favourite news. startFavoriteList sends a page size and a
 * zero-based page index to HttpService. handle loads every cached item ordered by id, highest
 * first, cuts out the requested page and returns it with a state code.
 */
package cn.com.elrotor.mobile.xhnnews.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.xhnnews.cache.NewsDbHelper;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsCacheItem;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

public class FavoriteListTask implements IntentHandler {
	public static void startFavoriteList(Context context,String oauth_token,int limit,int page,Messenger msg){
		Intent intent=new Intent(context,HttpService.class);
		intent.putExtra(CloudConstants.KEY_MSG, msg);
		intent.putExtra(CloudConstants.KEY_PARSER, FavoriteListTask.class);
		intent.putExtra("oauth_token", oauth_token);
		intent.putExtra("limit", limit);
		intent.putExtra("page", page);
		context.startService(intent);

	}
	@Override
	public void handle(HttpService service, Intent intent) throws Exception {
		if(service==null){
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw new NullPointerException();
		}
		
		// Missing extras fall back to 10 items per page and the first page, 0.
		int limit=intent.getIntExtra("limit",10);
		int page=intent.getIntExtra("page",0);
		int statecode=0;
		String message="抱歉，出错了...";
		List<NewsCacheItem> data=null;
		RuntimeExceptionDao<NewsCacheItem, String> dao=NewsDbHelper.getInstance(service).getCachedDao(NewsCacheItem.class);
		data=dao.queryBuilder().orderBy("id", false).query();
		// State 3 with a prompt message means the cache holds no favourites at all.
		if(data==null||(data!=null&&data.size()==0)){
			statecode=3;
			message="没有收藏新闻，快去收藏一些吧！";
		}else{
			// State 2 marks a page past the end and sends the whole unsliced list; state 1 sends
			// the slice. Example: with 25 items and limit 10, page 2 gives indices 20 to 25, so
			// five items; page 3 gives 25<=30, so state 2.
			if(data.size()<=page*limit){
				statecode=2;
			}else{
				int startIndex=page*limit;
				int endIndex=data.size()<(page+1)*limit?data.size():(page+1)*limit;
				data=data.subList(startIndex, endIndex);
				statecode=1;
			}
		}
		service.sendResult(intent, statecode, message,data);
	}
	
}
