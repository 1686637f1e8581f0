/*
 * Binds search results into search_list_item rows, choosing the row class from the type given at
 * construction: NewsRecord for 0 and 3, NewsItem for 1 and Wenzheng_item for 2, so the data list
 * must hold that class. Each branch sets the title through highlightKeyword and fills the category
 * and date fields. The keyword starts as the constructor value and is replaced with setKeyword;
 * rows bound afterwards highlight the new one.
 */
package cn.com.elrotor.mobile.xhnsearch.search;

import android.text.Html;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.DateUtils3;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsItem;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;
import cn.com.elrotor.mobile.xhnsearch.R;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_item;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Fixed at construction; any other value binds nothing and leaves rows as inflated.
     */
    private int type;
    private String keyword = "";

    public SearchResultAdapter(int layoutResId, List data, int type, String keyword) {
        super(layoutResId, data);
        this.type = type;
        this.keyword = keyword;
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        switch (type){
            case 0:
            case 3:

                NewsRecord record = (NewsRecord)item;

                if(record!=null){
                    String title = record.title;
                    String classCn = record.ClassCn;
                    // News rows format PublishTime through DateUtils3, while modes 1 and 2 show
                    // their time strings as given.
                    String dateCn = DateUtils3.formatRelativeTimestamp(record.PublishTime);
                    TextView titleView = helper.getView(R.id.search_list_title);
                    highlightKeyword(titleView, title);
                    helper.setText(R.id.search_list_class_cn, classCn);
                    helper.setText(R.id.search_list_date, dateCn);
                }

                break;
            case 1:
                NewsItem newsItem = (NewsItem) item;
                if(newsItem!=null) {
                    String titleItem = newsItem.getTitle();
                    String classCn = newsItem.getCat_name();
                    String updateTime = newsItem.getFormat_time();
                    highlightKeyword( (TextView) helper.getView(R.id.search_list_title),titleItem);
                    helper.setText(R.id.search_list_class_cn, classCn);
                    helper.setText(R.id.search_list_date, updateTime);
                }
                break;

            case 2:
                Wenzheng_item wenzhengItem = (Wenzheng_item) item;
                if(wenzhengItem!=null) {
                    String titleItem = wenzhengItem.getTitle();
                    // Mode 2 fills the category field with its type id.
                    String classCn = wenzhengItem.getType_id();
                    String updateTime = wenzhengItem.getUpdate_time();
                    highlightKeyword( (TextView) helper.getView(R.id.search_list_title),titleItem);
                    helper.setText(R.id.search_list_class_cn, classCn);
                    helper.setText(R.id.search_list_date, updateTime);
                }
                break;
        }
    }

    /**
     * 高亮关键词
     */
    private void  highlightKeyword(TextView titleView, String titleItem) {
        // Only the first match is coloured: title "ABCAB" with keyword "AB" gives start 0 and end
        // 2, so red "AB" sits between an empty grey part and grey "CAB". An empty keyword matches
        // at 0 with end 0, leaving the whole title grey; an empty title skips the method and the
        // view keeps its previous text.
        if(!"".equals(titleItem) && titleView!=null) {
            int start = titleItem.indexOf(keyword, 0);
            if (start >= 0) {
                int end = start + keyword.length();
                //设置搜索命中关键词的颜色
                titleView.setText(Html.fromHtml("<font color=\"#5a5a5a\">" + titleItem.substring(0, start) + "</font>" +
                        "<font color=\"#e70012\">" + titleItem.substring(start, end) + "</font>" +
                        "<font color=\"#5a5a5a\">" + titleItem.substring(end, titleItem.length()) + "</font>"));
            }else {
                // Without a match the title is shown plainly in the normal text colour.
                titleView.setText(titleItem);
                titleView.setTextColor(mContext.getResources().getColor(R.color.text_normal));
            }
        }
    }

    /**
     * 设置当前命中关键词
     */
    public void setKeyword(String keyword){
        // Only rows bound after this call use the new keyword; rows already on screen keep their
        // old highlight until they are bound again.
        this.keyword = keyword;
    }
}
