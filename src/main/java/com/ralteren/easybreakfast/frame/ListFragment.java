/*
 * Shows a list of merchants on the home page. The view is inflated, a RecyclerView with a vertical
 * LinearLayoutManager is added to its frame layout, and HomeTask fetches the home page URL in the
 * background. A reply with success "1" has its data array turned into HomeBean objects by Gson and
 * handed to the adapter. Any other reply leaves the list empty.
 */
package com.ralteren.easybreakfast.frame;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.adapter.Fragment1_RecyclerView_Adapter;
import com.ralteren.easybreakfast.bean.HomeBean;
import com.ralteren.easybreakfast.http.SendLikeOrDislikeHttp;
import com.ralteren.easybreakfast.utils.ConstantUrl;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ListFragment extends Fragment {

	private View mMainView;
	private LinearLayout linearLayout_banner;
	private RecyclerView recyclerView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_list, container, false);
		linearLayout_banner = (LinearLayout)mMainView.findViewById(R.id.fragment1_linearlayout_banner);       
        // The argument is only logged. A missing bundle is skipped.
        Bundle str = getArguments(); 
        if(str!=null){
        	 System.out.println(".........fragment5传过来的值........."+str.getString("str"));
    	}       
		// 商户列表
		recyclerView = new RecyclerView(getActivity());
		// The RecyclerView is created in code and added to the frame layout below.
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		((FrameLayout) mMainView.findViewById(R.id.fragment1_framelayout)).addView(recyclerView);
		// A new request starts every time the view is created, so recreating the view fetches the
		// list again.
		new HomeTask().execute(ConstantUrl.HOMEPAGE);
		return mMainView;
	}
	
	/** 加载首页的商户 */
	private class HomeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Sends an empty parameter map. Any exception is printed and gives a null result.
				return SendLikeOrDislikeHttp.loadDatas(params[0], new HashMap<String, String>(), getActivity());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Stops if the reply is empty, or if the fragment has been detached before the reply
			// came back, since getActivity() is then null.
			if (TextUtils.isEmpty(result) || getActivity() == null) {
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				if (TextUtils.equals(obj.getString("success"), "1")) {
					// The anonymous TypeToken subclass keeps the element type, so Gson builds
					// HomeBean objects rather than generic maps.
					ArrayList<HomeBean> datas = new Gson().fromJson(obj.getJSONArray("data").toString(),
							new TypeToken<ArrayList<HomeBean>>() { }.getType());
					recyclerView.setAdapter(new Fragment1_RecyclerView_Adapter(getActivity(), datas));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
