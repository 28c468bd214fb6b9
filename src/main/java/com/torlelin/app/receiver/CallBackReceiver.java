/*
 * Turns a broadcast into a plain callback with no arguments. The action constants name the refresh
 * signals that registrants filter on and senders broadcast; for example, the cart fragment listens
 * for one and sends another.
 */
package com.torlelin.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallBackReceiver extends BroadcastReceiver {

    public static final String REFRESH_MAIN_PERSON_DATA = "com.torlelin.app.receiver.REFRESH_MAIN_PERSON_DATA";
    public static final String REFRESH_SHOPPING_CART = "com.torlelin.app.receiver.REFRESH_SHOPPING_CART";

    public static final String REFRESH_CLOSE_WX_PAY_DIALOG = "com.torlelin.app.receiver.REFRESH_CLOSE_WX_PAY_DIALOG";
    public static final String REFRESH_LOGIN = "com.torlelin.app.receiver.REFRESH_LOGIN";

    public static final String REFRESH_GOODS_DETAILS_SHOPPING_CART = "com.torlelin.app.receiver.REFRESH_GOODS_DETAILS_SHOPPING_CART";


    public interface CallBack {
        void callBack();
    }

    private CallBack callBack;

    public CallBackReceiver(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The Intent is ignored, so registrants learn only that a matching action arrived; for
        // example, REFRESH_SHOPPING_CART makes the cart fragment reload.
        callBack.callBack();
    }

}
