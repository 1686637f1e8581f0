package cn.com.elrotor.mobile.wxhn.news.xiangwen;

/**
 * 类型/地区选择弹窗的回调
 */
public interface AreaSelectListener {
    /**
     * 选中一项
     *
     * @param tabIndex 弹窗所属的标签（XiangWenListActivity.TAB_TYPE / TAB_LOCATION）
     * @param position 选中项在列表中的位置
     */
    void onAreaSelected(int tabIndex, int position);

    /**
     * 弹窗关闭
     */
    void onPopupDismissed(int tabIndex);
}
