/*
 * Callback for a click on a list item, with its view and position.
 */
package cn.com.elrotor.mobile.commonutil.util;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
