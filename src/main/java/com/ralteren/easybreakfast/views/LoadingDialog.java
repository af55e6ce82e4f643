/*
 * Shows a dialog with the loading layout and caller-given text until dismiss is called.
 */
package com.ralteren.easybreakfast.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;

/**
 * 加载中对话框
 */
public class LoadingDialog {
	private Context context;
	private Dialog dialog;

	public LoadingDialog(Context context) {
		this.context = context;
	}

	public void show(String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		((TextView) view.findViewById(R.id.tv_text)).setText(text);
		dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(view);
		// Back and outside touches can't close it, so the caller must call dismiss.
		dialog.setCancelable(false);
		dialog.show();
	}

	public void dismiss() {
		// Does nothing before the first show or once the dialog is hidden; each show builds a new
		// dialog, and only the newest one is dismissed here.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
