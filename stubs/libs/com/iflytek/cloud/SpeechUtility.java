/*
 * Stand-in for the iFlytek speech SDK's setup entry (com.iflytek.cloud.SpeechUtility), which no
 * registry serves. Keeps the parameters (the app id) it is created with.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
