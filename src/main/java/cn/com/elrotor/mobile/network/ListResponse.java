/*
 * Paged list reply: the JSON "value" array fills items, which starts as an empty list, with page
 * counters alongside.
 */
package cn.com.elrotor.mobile.network;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListResponse<T> extends BaseModel2 {
    @SerializedName("value")
    public List<T> items = new ArrayList<>();
    public int currentPage;
    public int totalPages;
}
