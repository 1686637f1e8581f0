/*
 * Holds the media center domain and access strings, or only an error when built with the String
 * constructor.
 */
package cn.com.elrotor.mobile.xhnmedia.audio.bean;

public class QingtingMediaCenter {

	public QingtingMediaCenter() {
	}

	public QingtingMediaCenter(String error) {
		this.error = error;
	}

	public String error;
	public String domain;
	public String access;

}
