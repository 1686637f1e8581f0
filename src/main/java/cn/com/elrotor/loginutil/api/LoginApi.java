/*
 * Shared constants for the login requests. Each group pairs an int request code with the parameter
 * names it sends, an endpoint URL built on ApiConstants.BBS_API_BASE, and the class that handles
 * its reply. As interface fields they are all implicitly public, static and final.
 */
package cn.com.elrotor.loginutil.api;

import cn.com.elrotor.loginutil.login.BindInfoParser;
import cn.com.elrotor.loginutil.login.LoginHandler;
import cn.com.elrotor.loginutil.login.LoginRequester;
import cn.com.elrotor.loginutil.login.PhoneAccountHandler;
import cn.com.elrotor.loginutil.login.UserInfoHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;

public interface LoginApi {
    /**
     * Codes 10 to 23 each appear once in this interface, while avatorUrl and userInfoUrl have no
     * code of their own.
     */
    int requestCode10 = 10;
    String usernameKey = "username";
    String passwordKey = "password";
    String typeKey = "type";
    String registrationIdKey = "RegistrationID";
    /**
     * This holds the same string as registrationIdKey, so either name gives the same parameter
     * key.
     */
    String registrationIdField = "RegistrationID";
    String typeArg = "type";

    /**
     * These three names are not tied to any request code.
     */
    String urlKey = "url";
    String parserKey = "parser";
    String msgKey = "msg";

    int requestCode11 = 11;
    String apiKey = "api";
    String wxhnLoginUrl = ApiConstants.BBS_API_BASE + "wxhn_login.php";
    Class wxLoginClass = LoginHandler.class;

    int requestCode12 = 12;
    String logoutUrl = ApiConstants.BBS_API_BASE + "ajax_logout.php";
    /**
     * BindInfoParser handles ten of the fourteen endpoints here, and the others use LoginHandler,
     * LoginRequester, PhoneAccountHandler or UserInfoHandler.
     */
    Class logoutClass = BindInfoParser.class;

    int requestCode13 = 13;
    String oldPasswordKey = "pwdold";
    String newPasswordKey ="pwdnew";
    String changePasswordUrl = ApiConstants.BBS_API_BASE + "ajax_changepwd.php";
    Class changePasswordClass = BindInfoParser.class;

    int requestCode14 = 14;
    String passportLoginUrl = ApiConstants.BBS_API_BASE + "login_passport.php";
    Class passportLoginClass = LoginRequester.class;

    /**
     * These keys hold the same strings that are declared again for requestCode22, but they sit
     * with avatorUrl, which has no request code or handler class.
     */
    String uidKey = "uid";
    String screenNameKey = "screen_name";
    String profileImageKey = "profile_image_url";
    String loginTypeKey = "logintype";
    String avatorUrl = ApiConstants.BBS_API_BASE + "ajax_avator.php";

    int requestCode15 = 15;
    String phoneArg = "phone";
    String smsSendUrl = ApiConstants.BBS_API_BASE + "sms_send.php";
    Class smsSendClass = BindInfoParser.class;

    int requestCode16 = 16;
    /**
     * Each group declares its own key names even when the string is the same, so "phone" appears
     * five times, and changing one constant leaves the others as they are.
     */
    String phoneArg2 = "phone";
    String codeArg = "code";
    String passwordArg2 = "password";
    String registrationIdArg2 = "RegistrationID";
    String smsRegisterUrl = ApiConstants.BBS_API_BASE + "sms_register.php";
    /**
     * This field holds PhoneAccountHandler, not LoginManager, despite its name.
     */
    Class loginManagerClass = PhoneAccountHandler.class;

    int requestCode17 = 17;
    String phoneArg3 = "phone";
    String codeArg2 ="code";
    String passwordArg3 ="password";
    String smsPasswordUrl = ApiConstants.BBS_API_BASE + "sms_password.php";
    Class smsPasswordClass = BindInfoParser.class;

    int requestCode18 = 18;
    String usernameArg2 = "username";
    String setUsernameUrl = ApiConstants.BBS_API_BASE + "set_username.php";
    Class setUsernameClass = BindInfoParser.class;

    int requestCode19 = 19;
    String phoneArg4 = "phone";
    String mobileVerfUrl = ApiConstants.BBS_API_BASE + "mobile_verf.php";
    Class mobileVerfClass = BindInfoParser.class;

    int requestCode20 = 20;
    String phoneArg5 = "phone";
    String codeArg3 = "code";
    String modifyMobileUrl = ApiConstants.BBS_API_BASE + "modify_mobile.php";
    Class modifyMobileClass = BindInfoParser.class;

    int requestCode21 = 21;
    String uidArg = "uid";
    String loginTypeArg = "logintype";
    String threeVerfUrl = ApiConstants.BBS_API_BASE + "three_verf.php";
    Class threeVerfClass = BindInfoParser.class;

    int requestCode22 = 22;
    String uidArg2 = "uid";
    String screenNameArg = "screen_name";
    String profileImageArg = "profile_image_url";
    String loginTypeArg2 = "logintype";
    String threePortUrl = ApiConstants.BBS_API_BASE + "three_port.php";
    Class threePortClass = BindInfoParser.class;

    int requestCode23 = 23;
    String loginTypeArg3 = "logintype";
    String oauthTokenArg = "oauth_token";
    String threeRelationUrl = ApiConstants.BBS_API_BASE + "three_relation.php";
    Class threeRelationClass = BindInfoParser.class;

    String userInfoUrl = ApiConstants.BBS_API_BASE + "ajax_userinfo.php";
    Class userInfoClass = UserInfoHandler.class;
}
