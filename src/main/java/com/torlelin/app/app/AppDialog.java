/*
 * Builds shared dialogs: a loading dialog for the caller to show and dismiss, and a list chooser
 * that shows at once.
 */
package com.torlelin.app.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 公用对话框
 */
public class AppDialog {

	/**
	 * 加载中对话框，由调用者 show / dismiss
	 */
	public static Dialog getLoadingDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Outside taps don't close it, but the back key can still cancel it by default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 列表选择对话框
	 */
	public static void getItemDialog(Context context, CharSequence[] items,
			DialogInterface.OnClickListener listener) {
		// The listener gets the index of the tapped item.
		new AlertDialog.Builder(context).setItems(items, listener).show();
	}
}
