/*
 * Lists received payments from the static Fragment5.datas as plain text rows, and opens
 * Collection_Activity when the top image is tapped. The rows are rebuilt in onResume, so coming
 * back from the collection screen shows any records added to that shared list in the meantime.
 */
package com.ralteren.easybreakfast.frame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.activity.Collection_Activity;
import com.ralteren.easybreakfast.bean.WasteBook;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款页：收到的款项，进入收款界面
 */
public class GatheringFragment extends Fragment implements View.OnClickListener {
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gathering, container, false);
		listView = (ListView) view.findViewById(R.id.listview_gathering_fragment);
		view.findViewById(R.id.imageview_gathering1).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		List<String> rows = new ArrayList<String>();
		for (WasteBook book : Fragment5.datas) {
			// For example, money 12 and user 8 give a row starting "收到 ￥12  用户8", followed by the
			// time.
			rows.add("收到 ￥" + book.getMoney() + "  用户" + book.getUser() + "  " + book.getTime());
		}
		// A new ArrayAdapter replaces the previous rows each time. An empty list shows no rows.
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(getActivity(), Collection_Activity.class));
	}
}
