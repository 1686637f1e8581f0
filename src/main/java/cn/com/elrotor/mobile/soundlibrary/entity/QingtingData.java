/*
 * Plain holder of one program's id, title, update time, duration and single file path; the fields
 * are public and written directly, and the getters only read them.
 */
package cn.com.elrotor.mobile.soundlibrary.entity;

/**
 * 蜻蜓电台节目。QingtingModel 逐项填写公有字段，只保留第一个码率的 file_path。
 */
public class QingtingData {
    public int id;
    public String title;
    public String update_time;
    public int duration;
    public String file_path;

    public QingtingData() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public String getFile_path() {
        return file_path;
    }
}
