/*
 * Fragment base with back-press handling from BackHandledFragment. It keeps the attached Context
 * in mContext between onAttach and onDetach, and offers a progress dialog that counts nested show
 * calls. showCustomDialog builds the dialog from mContext, so it must be called while the fragment
 * is attached. The public paging and list fields are left for subclasses; this class does not read
 * them.
 */
package cn.com.elrotor.mobile.commonutil.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.elrotor.mobile.commonutil.widget.SweetAlert.SweetAlertDialog;

import com.github.ikidou.fragmentBackHandler.BackHandledFragment;

public class BaseFragment extends BackHandledFragment {
    public Context mContext;
    public ListView adListView = null;
    public int totalPages = -1;
    public int pageId = 0;
    public int maxId = 10;
    public boolean isShangla = false;
    public boolean isXiala = false;
    public View contentView;

    //自定义加载框
    public SweetAlertDialog  dialog=null;
    /**
     * -1 means no counted dialog is held, 0 means one show is waiting for its dismiss, and each
     * extra show while visible adds one.
     */
    private int dialogNum=-1;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here, so a dialog created after detach would get a null Context.
        this.mContext = null;
    }
    
    //自定义加载框
    public void showCustomDialog(String str, boolean iscanCel){
        // A call while no dialog is showing creates and shows one with the count at 0. Later calls
        // while it is showing only raise the count and keep the first text, so each show needs one
        // dismiss.
        if(dialog==null||!dialog.isShowing()){
            dialogNum=0;
            dialog=new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            dialog.setContentText(str);
            dialog.setCancelable(iscanCel);
            dialog.show();
        }else if(dialog.isShowing()){
            dialogNum+=1;
        }
    }
    //自定义加载框
    public void dismissCustomDialog(){
        if(dialog!=null){
            // Each dismiss lowers the count, and the dialog closes only when the count drops below
            // 0. Example: two shows give 0 then 1; the first dismiss gives 0 and keeps it, the
            // second gives -1 and closes it.
            if(dialogNum!=-1){
                dialogNum-=1;
                if(dialogNum<0){
                    dialog.dismiss();
                    dialog=null;
                    dialogNum=-1;
                }
            }else{
                dialog.dismiss();
                dialog=null;
            }
        }
    }
}
