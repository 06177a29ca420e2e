// Stand-in for the StartApp SDK's Ad: no network and no real ads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class Ad {
    protected final Context context;
    protected String errorMessage;

    public Ad(Context context) {
        this.context = context;
    }

    /** Why the last load or show failed. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
