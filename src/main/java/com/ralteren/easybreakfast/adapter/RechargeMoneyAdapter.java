/*
 * Grid adapter for recharge amounts. Every position contained in ints is highlighted with an
 * orange background and white text; all other cells are white with dark grey text.
 */
package com.ralteren.easybreakfast.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.bean.RechargeMoney;

import java.util.ArrayList;

/**
 * 充值金额格子，ints 中的位置高亮
 */
public class RechargeMoneyAdapter extends BaseAdapter {
	private ArrayList<RechargeMoney> mList;
	private Context mContext;
	/**
	 * Starts empty, so nothing is highlighted until setInts is called.
	 */
	private ArrayList<Integer> ints = new ArrayList<Integer>();

	public RechargeMoneyAdapter(ArrayList<RechargeMoney> list, Context context) {
		mList = list;
		mContext = context;
	}

	/**
	 * Replaces the highlighted positions by reference. The grid only redraws when its views are
	 * rebuilt.
	 */
	public void setInts(ArrayList<Integer> ints) {
		this.ints = ints;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_activity_recharge_money, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_list_item_activity_recharge_money);
		// Shows the rechargeMoney label, not the int money field.
		tv.setText(mList.get(position).getRechargeMoney());
		// Colors are set in both branches because convertView may be recycled from a highlighted
		// cell.
		boolean checked = ints.contains(position);
		tv.setSelected(checked);
		tv.setBackgroundColor(checked ? Color.parseColor("#FF8C00") : Color.WHITE);
		tv.setTextColor(checked ? Color.WHITE : Color.parseColor("#333333"));
		return convertView;
	}
}
