/*
 * Shows an array of labels in a ListView and highlights at most one row by comparing its position
 * with a static selected index. getView reuses rows through a ViewHolder tag and gives the
 * matching row a translucent dark background while making every other row transparent.
 * whichItemClick sets that index from outside; since the field is static, every instance shares
 * the selection and it outlives any single adapter.
 */
package com.ralteren.easybreakfast.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;

public class FunctionAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The row count and each row's text come from this array.
	 */
	String[] imgs;
	/**
	 * Position of the highlighted item, -1 when none is selected.
	 */
	private static int id = -1;

	private View.OnClickListener clickListener;

	public FunctionAdapter(FragmentActivity functionActivity, String[] imgs) {
		context = functionActivity;
		this.imgs = imgs;
		init();
	}

	private void init() {
		// Stores the clicked view's id, a view id rather than a list position, as the selection
		// and asks the list to redraw its rows.
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				id = v.getId();
				notifyDataSetChanged();
			}
		};
	}
	/**
	 * Maps an item position string to its category id.
	 * @param string
	 * @return
	 */
	private String categoryID(String string) {
		// Maps "0" through "6" to fixed strings, for example "3" gives "4"; any other input
		// returns null.
		return string.equals("0")?"14":
			   string.equals("1")?"13":
				   string.equals("2")?"12":
					   string.equals("3")?"4":
						   string.equals("4")? "9":
							   string.equals("5")? "7":
								   string.equals("6")? "6":null;
	}

	@Override
	public int getCount() {
		return imgs.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the label at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// With a null root the item layout's own layout_* attributes are not applied to the
			// inflated row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.funcationactivity_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView=(TextView) convertView.findViewById(R.id.textview_funcation_item);
			viewHolder.layout=(LinearLayout) convertView.findViewById(R.id.linearlayout_funcation_list_item);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(imgs[position]);

		// Highlight the selected item's background
		if (id==position) {
			// Both branches set a colour because a recycled row would otherwise keep the highlight
			// of the position it showed before; alpha 0x23 over black gives a faint shade, while
			// alpha 0x00 is fully transparent.
			viewHolder.layout.setBackgroundColor(Color.parseColor("#23000000"));
		}else {
			viewHolder.layout.setBackgroundColor(Color.parseColor("#00000000"));
		}
		
		return convertView;
	}

	/**
	 * Sets which item is highlighted.
	 */
	public static void whichItemClick(int position) {
		// Only updates the shared index; rows show the new highlight the next time getView runs
		// for them.
		id = position;
	}

	public static final class ViewHolder {

		TextView textView;
		LinearLayout layout;
	}
}
