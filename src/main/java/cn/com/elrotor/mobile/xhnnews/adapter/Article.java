/*
 * Holds one news article as a flat record. ORMLite maps its annotated public fields to database
 * columns, and the class can also be written with Java serialization. Fields are read and written
 * directly, and isSameAs compares two records field by field.
 */
package cn.com.elrotor.mobile.xhnnews.adapter;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Article implements Serializable {

	private static final long serialVersionUID = -262062079452387606L;

	/**
	 * Same value that NewsListAdapter compares IsAtlas against when it decides whether thumbnail
	 * and big-image rows show a play icon.
	 */
	public static final int ATLAS_MARK = 14;

	/**
	 * ID is the table's primary key (id = true), so each stored article needs its own ID.
	 */
	@DatabaseField(id = true)
	public int ID;
	@DatabaseField
	public int ClassID;
	@DatabaseField
	public String title;
	@DatabaseField
	public String Content;
	@DatabaseField
	public String Editor;
	@DatabaseField
	public String Author;

	@DatabaseField
	public String PublishTime;

	@DatabaseField
	public String ClassCn;

	@DatabaseField
	public int ClassStore;


	@DatabaseField
	public String absContent;

	@DatabaseField
	public int isStore;

	@DatabaseField
	public int IsPic;

	@DatabaseField
	public int zt;

	@DatabaseField
	public String pic = "";

	@DatabaseField
	public String videourl = "";

	@DatabaseField
	public String video = "";

	@DatabaseField
	public String Url;

	@DatabaseField
	public int otherID;

	@DatabaseField
	public int tnum; // atlas几张图片 如果是0图集不显示

	@DatabaseField
	public int flag;

	@DatabaseField
	public String zan = "";

	@DatabaseField
	public int isreply = 0;

	@DatabaseField
	public int issupport = 0;



	@DatabaseField
	public String relatad = "";

	/**
	 * Returns true only when every listed field matches, with ints compared by == and Strings by
	 * equals. Passing a null another, or calling this on a record whose compared String field is
	 * null, throws NullPointerException; a null String in another just makes the result false.
	 */
	public boolean isSameAs(Article another) {
		return ID == another.ID
				&& ClassID == another.ClassID
				&& title.equals(another.title)
				&& Content.equals(another.Content)
				&& Editor.equals(another.Editor)
				&& Author.equals(another.Author)
				&& PublishTime.equals(another.PublishTime)
				&& ClassCn.equals(another.ClassCn)
				&& ClassStore == another.ClassStore
				&& absContent.equals(another.absContent)
				&& isStore == another.isStore
				&& IsPic == another.IsPic
				&& zt == another.zt
				&& pic.equals(another.pic)
				&& videourl.equals(another.videourl)
				&& Url.equals(another.Url)
				&& video.equals(another.video)
				&& tnum == another.tnum
				&& flag == another.flag
				&& zan.equals(another.zan)
				&& isreply == another.isreply
				&& issupport == another.issupport
				&& relatad.equals(another.relatad);

	}
}
