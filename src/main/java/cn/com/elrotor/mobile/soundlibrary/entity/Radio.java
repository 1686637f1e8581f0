/*
 * Gson matches the public field names to the JSON keys, so renaming a field breaks parsing of that
 * key.
 */
package cn.com.elrotor.mobile.soundlibrary.entity;

/**
 * 电台，由 Gson 从 get_qingting_fm 返回的 data.value 中解析。
 */
public class Radio {
    public int channel_id;
    public String title;
    public String picurl;

    public int getChannel_id() {
        return channel_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicurl() {
        return picurl;
    }
}
