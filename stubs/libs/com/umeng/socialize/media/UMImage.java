/*
 * Stand-in for the Umeng share SDK's image media (com.umeng.socialize.media.UMImage), which no
 * registry serves. The app builds it from a drawable resource as a share thumbnail.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    @Override
    public String toString() {
        return "UMImage(res=0x" + Integer.toHexString(resId) + ")";
    }
}
