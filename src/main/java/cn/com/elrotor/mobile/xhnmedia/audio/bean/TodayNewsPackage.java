/*
 * Carries a list of TodayNews filled from the JSON key data, on top of ApiError. Both constructors
 * pass a state code, error id and message to ApiError, one of them copying all three from an
 * existing ApiError.
 */
package cn.com.elrotor.mobile.xhnmedia.audio.bean;

import cn.com.elrotor.mobile.network.ApiError;
import cn.com.elrotor.mobile.soundlibrary.entity.TodayNews;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TodayNewsPackage extends ApiError {

    public TodayNewsPackage(ApiError apiError) {
        super(apiError.statecode, apiError.ErrorID, apiError.message);
    }

    public TodayNewsPackage(int statecode, int errorid, String message) {
        super(statecode, errorid, message);
    }

    @SerializedName("data")
    public List<TodayNews> list;

}
