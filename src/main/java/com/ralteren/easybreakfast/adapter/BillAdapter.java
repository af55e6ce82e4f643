/*
 * Feeds a ListView with bill records, drawing every row with either an incoming or an outgoing
 * layout chosen once by the type passed to the constructor. getView reads the BillBean at the
 * position, inflates the layout for that type only when no recycled view is handed in, and stores
 * a holder with the row's TextViews as the view's tag so later reuses skip the lookups. Because
 * one instance only ever uses one branch, each recycled view already carries the holder class that
 * branch expects.
 */
package com.ralteren.easybreakfast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.bean.BillBean;

import java.util.List;

public class BillAdapter extends BaseAdapter {

	/**
	 * in:转入：1   out：转出：2
	 */
	private int IN = 1;
	private int OUT = 2;
	/**
	 * Kept by reference and read on every call, so the row count and contents follow whatever the
	 * list holds at that moment.
	 */
	private List<BillBean> mListBill;
	private Context mContext;
	private int mType;
	
	public BillAdapter(Context context ,List<BillBean> listBill, int type){
		this.mContext = context;
		this.mListBill = listBill;
		this.mType = type;
	}
	
	@Override
	public int getCount() {
		return mListBill.size();
	}

	@Override
	public Object getItem(int position) {
		return mListBill.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes whenever rows are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillBean bill = mListBill.get(position);
		if (mType == IN) {
			if (convertView == null) {
				// Passing the parent with attachToRoot false applies the row's layout params from
				// the parent while leaving attaching to the ListView.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_activity_bill_in, parent, false);
				convertView.setTag(new ViewHolderIn(convertView));
			}
			// The cast holds because this adapter only ever tags its views with the holder of its
			// own type.
			ViewHolderIn holder = (ViewHolderIn) convertView.getTag();
			holder.tv_in_user.setText(bill.getUser());
			holder.tv_in_time.setText(bill.getTime());
			// The money value is concatenated after a sign, so 12.5 shows as "+12.5" here and as
			// "-12.5" in the outgoing branch.
			holder.tv_in_money.setText("+" + bill.getMoney());
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_activity_bill_out, parent, false);
				convertView.setTag(new ViewHolderOut(convertView));
			}
			ViewHolderOut holder = (ViewHolderOut) convertView.getTag();
			holder.tv_out_user.setText(bill.getUser());
			holder.tv_out_time.setText(bill.getTime());
			holder.tv_out_money.setText("-" + bill.getMoney());
		}
		return convertView;
	}
	
	/**
	 * Holds the three TextViews of an incoming row, found once when the row is inflated.
	 */
	class ViewHolderIn{
		
		private TextView  tv_in_time;
		private TextView  tv_in_user;
		private TextView  tv_in_money;
		public ViewHolderIn(View view){
			tv_in_user = (TextView) view.findViewById(R.id.tv_in_user);
			tv_in_time = (TextView) view.findViewById(R.id.tv_in_time);
			tv_in_money = (TextView) view.findViewById(R.id.tv_in_money);
		}
	}
	
	class ViewHolderOut{
		
		private TextView  tv_out_time;
		private TextView  tv_out_user;
		private TextView  tv_out_money;
		public ViewHolderOut(View view){
			tv_out_user = (TextView) view.findViewById(R.id.tv_out_user);
			tv_out_time = (TextView) view.findViewById(R.id.tv_out_time);
			tv_out_money = (TextView) view.findViewById(R.id.tv_out_money);
		}
	}

}
