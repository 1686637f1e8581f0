/*
 * Turns a JSON string holding title, cover and a data array of variants into a VideoInfo, then
 * picks the variant to play first.
 */
package cn.com.elrotor.mobile.video.a;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  视频信息解析类
 */
public class VideoParser {
    /**
     * Empty input returns a VideoInfo with empty title and cover and null items. On a
     * JSONException the stack trace is printed and the partly filled object is returned. Fields
     * read before the failing key keep their values, items holds the entries parsed so far, and
     * defaultItem stays null.
     */
    public static VideoInfo parse(String videoOrignInfo) {
        VideoInfo videoInfo = new VideoInfo();
        if (!TextUtils.isEmpty(videoOrignInfo)) {
            try {
                JSONObject videojosnObject = new JSONObject(videoOrignInfo);
                videoInfo.title = videojosnObject.getString("title");
                videoInfo.cover = videojosnObject.getString("cover");
                videoInfo.items = new ArrayList<>();
                JSONArray dataArray = videojosnObject.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    VideoItem vitem = new VideoItem();
                    vitem.definition = item.getInt("definition");
                    vitem.duration = item.getInt("duration");
                    vitem.height = item.getInt("height");
                    vitem.width = item.getInt("width");
                    vitem.url = item.getString("url");
                    videoInfo.items.add(vitem);
                }
                videoInfo.defaultItem = selectDefault(videoInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return videoInfo;
    }

    /**
     * The loop does not break, so the last high-definition item wins. Without one, the first item
     * is chosen. For example, definitions [210, 230, 230] pick the third item, and [210, 220] pick
     * the first. Null input or an empty or missing list returns null.
     */
    public static VideoItem selectDefault(VideoInfo videoInfo) {
        VideoItem target = null;
        if (videoInfo != null && videoInfo.items != null && videoInfo.items.size() > 0) {
            for (int i = 0; i < videoInfo.items.size(); i++) {
                if (videoInfo.items.get(i).definition == VideoItem.DEFINITION_HIGH) {
                    target = videoInfo.items.get(i);
                }
            }
            if (target ==  null) {
                target = videoInfo.items.get(0);
            }
        }
        return target;
    }
}
