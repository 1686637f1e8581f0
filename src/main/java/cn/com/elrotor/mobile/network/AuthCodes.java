/*
 * Maps an error id to a follow-up step via ARouter: both bind-phone codes open the bind-phone page
 * and the login code opens the login page. The logout code clears stored user info, posts a
 * visibility flag and then opens login. Any other id does nothing.
 */
package cn.com.elrotor.mobile.network;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.rx.flag.VisibleFlag;

public class AuthCodes {


    public static final int CODE_LOGIN = 20000;
    public static final int CODE_LOGOUT = 20001;
    public static final int CODE_BIND_PHONE = 20002;
    public static final int CODE_BIND_PHONE_ALT = 20003;

    /**
     * The context is used only by the logout branch, to clear stored user info.
     */
    public static void handleAuthCode(Context context, int ErrorID) {
        switch (ErrorID) {
            case CODE_BIND_PHONE:
            case CODE_BIND_PHONE_ALT:
                ARouter.getInstance().build("/user/bandlephone").navigation();
                break;
            case CODE_LOGIN: {
                ARouter.getInstance().build("/user/login").navigation();
            }
            break;
            case CODE_LOGOUT: {
                // 先清除用户信息，再跳转登录页
                PreferenceHelper.clearUserInfo(context);
                // Posted after the clear, so subscribers to VisibleFlag get false once stored user
                // info is already gone.
                RxBus.getInstance().post(new VisibleFlag(false));
                ARouter.getInstance().build("/user/login").navigation();
            }
            break;
        }
    }

}
