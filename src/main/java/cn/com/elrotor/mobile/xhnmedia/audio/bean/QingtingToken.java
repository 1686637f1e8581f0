/*
 * Holds access_token and expires_in, or only an error message when built with the String
 * constructor.
 */
package cn.com.elrotor.mobile.xhnmedia.audio.bean;

public class QingtingToken {

	public QingtingToken() {
	}

	public QingtingToken(String error) {
		this.error = error;
	}

	public String error;
	public String access_token;
	public int expires_in;

}
