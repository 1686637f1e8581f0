package cn.com.elrotor.mobile.xhnmedia.audio.bean;

import cn.com.elrotor.mobile.network.ApiError;
import cn.com.elrotor.mobile.soundlibrary.entity.Radio;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RadioPackage extends ApiError {

	/**
	 * Copies code, id and message from an existing ApiError into this type.
	 */
	public RadioPackage(ApiError apiError) {
		super(apiError.statecode, apiError.ErrorID, apiError.message);
		this.statecode = apiError.statecode;
	}

	public RadioPackage(int statecode, int errorid, String message) {
		super(statecode, errorid, message);
		this.statecode = statecode;
	}

	/**
	 * The JSON field "value" fills list.
	 */
	@SerializedName("value")
	public List<Radio> list;

	public int total;

	/**
	 * This field hides the inherited statecode, and Gson skips it because it is transient. The
	 * constructors set both, and AudioModel sets it after parsing.
	 */
	public transient int statecode;
}
