/*
 * Holds one page of Qingting programs; list starts empty rather than null, total and errorno
 * default to 0, and the String constructor builds an error result carrying only a message.
 */
package cn.com.elrotor.mobile.xhnmedia.audio.bean;

import cn.com.elrotor.mobile.soundlibrary.entity.QingtingData;

import java.util.ArrayList;
import java.util.List;

public class QingtingDataPackage {

	public List<QingtingData> list = new ArrayList<>();
	public int total;
	public int errorno;
	public String errormsg;

	public QingtingDataPackage() {
	}

	public QingtingDataPackage(String errormsg) {
		this.errormsg = errormsg;
	}
}
