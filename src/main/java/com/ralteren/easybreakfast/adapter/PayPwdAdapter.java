/*
 * Supplies the twelve payment-keypad labels to a grid, one label from KEYS per cell. The position
 * also serves as the item id.
 */
package com.ralteren.easybreakfast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;

/**
 * 支付密码键盘：0-8 为数字1-9，9 无操作，10 为数字0，11 为删除
 */
public class PayPwdAdapter extends BaseAdapter {
	private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
	private Context context;

	public PayPwdAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return KEYS.length;
	}

	@Override
	public Object getItem(int position) {
		return KEYS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, and only their text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_paypassword, parent, false);
		}
		((TextView) convertView.findViewById(R.id.gv_item)).setText(KEYS[position]);
		return convertView;
	}
}
