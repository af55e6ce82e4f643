/*
 * Wraps a caller-supplied view in a dialog styled custom_dialog, stretched to full width and
 * pinned to the bottom of the screen; show and dismiss pass straight through to it.
 */
package com.ralteren.easybreakfast.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralteren.easybreakfast.R;

/**
 * 包着给定界面的全宽对话框
 */
public class DialogWidget {
	private Dialog dialog;

	public DialogWidget(Activity activity, View view) {
		dialog = new Dialog(activity, R.style.custom_dialog);
		dialog.setContentView(view);
		// Width is set on the window attributes after setContentView, so the dialog spans the
		// screen instead of wrapping its content.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(p);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
