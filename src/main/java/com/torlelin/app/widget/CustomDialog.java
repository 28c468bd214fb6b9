/*
 * Builder-made dialog with no title and the dialog_custom layout; tapping tv_dialog_delete
 * dismisses it and then calls the listener given to setALLOnCLick, passing 0 as which.
 */
package com.torlelin.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.torlelin.app.R;

/**
 * Dialog with the single action "删除".
 */
public class CustomDialog extends Dialog {

	private CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private DialogInterface.OnClickListener allListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setALLOnCLick(DialogInterface.OnClickListener listener) {
			allListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom);
			dialog.findViewById(R.id.tv_dialog_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismiss comes first, so the listener runs after the dialog has been asked to
					// close.
					dialog.dismiss();
					// create() does not check the listener, so setALLOnCLick must be called before
					// the delete view is tapped or this call throws NullPointerException.
					allListener.onClick(dialog, 0);
				}
			});
			return dialog;
		}
	}

}
