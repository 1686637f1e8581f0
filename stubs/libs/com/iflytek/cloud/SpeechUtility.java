/*
 * Stand-in for the iFlytek speech SDK's setup entry (com.iflytek.cloud.SpeechUtility), which no
 * registry serves. The stand-in engine needs no set-up: the parameters (the app id) are not kept.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }
}
