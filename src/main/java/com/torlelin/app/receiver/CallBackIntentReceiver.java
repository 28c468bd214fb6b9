/*
 * Forwards each received broadcast Intent, extras included, to the callback given at construction,
 * so the registrant can read data the sender attached.
 */
package com.torlelin.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播带参
 */
public class CallBackIntentReceiver extends BroadcastReceiver {

    public static final String REFRESH_PERSON_DATA_AREA = "com.sunto.fafajob.receiver.REFRESH_PERSON_DATA_AREA";

    public interface CallBack {
        void callBack(Intent data);
    }

    private CallBack callBack;

    public CallBackIntentReceiver(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constructor does not check for a null callback, so a null one throws
        // NullPointerException here.
        callBack.callBack(intent);
    }

}
