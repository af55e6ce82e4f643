/*
 * Builds a two-button confirmation view from the setpaypasswordview layout and reports presses to
 * a caller-supplied listener. The constructor inflates the layout and lets xUtils inject the text
 * view and both buttons into the annotated fields. It then hands those widgets to onCreatText so
 * the caller can set their text, and getView returns the root for placing. Clicks on either button
 * reach onClick, which maps them through parseActionType to onCancel or onSure.
 */
package com.ralteren.easybreakfast.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnLongClick;
import com.ralteren.easybreakfast.R;

@SuppressLint("InflateParams")
public class SetPayPassWordView {
	/** 自定义监听 **/
	public interface OnPayPassWordListener {
		/** 文本 **/
		public void onCreatText(final TextView textview,
				final Button makesrue, final Button cancle);

		/** 取消 **/
		public void onCancel();

		/** 确定 **/
		public void onSure();
	}

	private Context mContext;
	private View mView;

	/** 文本 **/
	@ViewInject(R.id.textview_setpaypasswordview)
	private TextView textview;
	/** 确定 **/
	@ViewInject(R.id.button2_setpaypassword)
	private Button makesrue;
	/** 取消 **/
	@ViewInject(R.id.button1_setpaypassword)
	private Button cancle;

	private OnPayPassWordListener listener;

	public SetPayPassWordView(String monney, Context mContext,
			OnPayPassWordListener listener) {
		getDecorView(monney, mContext, listener);
		// Must follow getDecorView, because the injected fields stay null until ViewUtils.inject
		// has run.
		listener.onCreatText(textview, makesrue, cancle);

	}

	@SuppressWarnings("static-access")
	public void getDecorView(String monney, Context mContext,
			OnPayPassWordListener listener) {
		this.listener = listener;
		this.mContext = mContext;
		// inflate is static on View, so calling it through the still-null mView does not throw.
		mView = mView.inflate(mContext, R.layout.setpaypasswordview, null);
		ViewUtils.inject(this, mView);

	}

	@OnClick({ R.id.button1_setpaypassword, R.id.button2_setpaypassword })
	private void onClick(View v) {
		if (v == cancle)
			parseActionType(1);
		else if (v == makesrue)
			parseActionType(2);
	}

	@OnLongClick({ R.id.button1_setpaypassword, R.id.button2_setpaypassword })
	public boolean onLongClick(View v) {
		return false;
	}

	/** 点击事件处理 **/
	private void parseActionType(int type) {
		if (type == 2) {
			listener.onSure();
		} else if (type == 1) {
			listener.onCancel();
		}
	}

	public View getView() {
		return mView;
	}

	public TextView getTextview() {
		return textview;
	}

}
