/*
 * Merchant detail screen: header fields come straight from Intent extras "merchantName",
 * "merchantAddress" and "merchantImages", and the menu comes from the server. onCreate builds the
 * header, adds a vertical RecyclerView to a container by code, then starts MerchantDetailsTask
 * with "merchantId". The task posts {"id": merchantId} to the details URL off the main thread.
 * Back on the UI thread it parses each "data" entry into a MerchantDetailBean in the shared datas
 * list and attaches an adapter. The inner task reads and writes the activity's dialog, datas and
 * recyclerView fields, so datas must exist before execute is called.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.adapter.Fragment1_ItemActivityAdapter;
import com.ralteren.easybreakfast.bean.MerchantDetailBean;
import com.ralteren.easybreakfast.customview.RoundCircleImageView;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.http.SendLikeOrDislikeHttp;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.views.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1_ItemActivity extends Activity implements View.OnClickListener {
	private RatingBar ratingBar;
	private TextView textview;
	private TextView textview2;
	private RoundCircleImageView viewiamge;
	private LinearLayout back;
    /**
     * Shared ImageLoader singleton; displayImage below uses the options built by initImageLoader.
     */
    private ImageLoader loader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private LoadingDialog dialog;
    
	private RecyclerView recyclerView;
	private LinearLayoutManager linearLayoutManager;
	private LinearLayout layout;
	private ArrayList<MerchantDetailBean> datas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment1__item);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(Fragment1_ItemActivity.this);
		// Must run before displayImage further down, otherwise options would still be null when
		// the header image is requested.
		initImageLoader();
		
		ratingBar = (RatingBar)findViewById(R.id.ratingbar_itemactivity_header);
		// The header rating is fixed at 4 and is not read from the Intent or the server.
		ratingBar.setRating(4);
		textview = (TextView)findViewById(R.id.text_itemactivity_header);
		textview.setText(getIntent().getStringExtra("merchantName"));
		textview2 = (TextView)findViewById(R.id.text2_itemactivity_header);
		// A missing extra yields null, which string concatenation renders as "地址：null".
		textview2.setText("地址：" + getIntent().getStringExtra("merchantAddress"));
		viewiamge = (RoundCircleImageView)findViewById(R.id.fragment_itemactivity_header);
		loader.displayImage(getIntent().getStringExtra("merchantImages"), viewiamge, options);
		back = (LinearLayout)findViewById(R.id.layout_left11);
		back.setOnClickListener(this);
		
		layout = (LinearLayout)findViewById(R.id.linearlayout_item_secondfragment1);
		// The list is created in code and added to the container with full width, wrapped height
		// and a 10-pixel top margin.
		recyclerView = new RecyclerView(this);
		LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 10, 0, 0);
		layout.addView(recyclerView,layoutParams);
		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		
		datas = new ArrayList<MerchantDetailBean>();
		String merchantId = getIntent().getStringExtra("merchantId");
		// The URL travels as the task's first parameter, read as params[0] in doInBackground.
		new MerchantDetailsTask(merchantId, this).execute(ConstantUrl.MERCHANTMENUDETAILS);	
		
	}
	
	private void initImageLoader() {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.defuout_icon) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.mipmap.defuout_icon)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.mipmap.defuout_icon) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.build(); 
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		  case R.id.layout_left11:
 			  finish(); 
			  break;
		}		
	}
	
	/**
	 * Non-static inner class so its UI-thread callbacks can reach the activity's dialog, datas and
	 * recyclerView.
	 */
	public class MerchantDetailsTask extends AsyncTask<String, Integer, String>{
		private String merchantId;
		private Context context;
		private Map<String , String> values;
		
		public MerchantDetailsTask(String merchantId , Fragment1_ItemActivity context){
			this.context = context;
			this.merchantId = merchantId;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created in onPreExecute, which runs on the UI thread before the background work.
			dialog = new LoadingDialog(Fragment1_ItemActivity.this);
			dialog.show("ddddd");
		}
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			// Stays null if loadDatas throws, which onPostExecute treats as a network problem.
			String result = null;
			values = new HashMap<String, String>();
			values.put("id", merchantId);
			try {
				result = SendLikeOrDislikeHttp.loadDatas(url, values, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog != null){
				dialog.dismiss();
			}
			// Both null and empty results show the network toast.
			if(!TextUtils.isEmpty(result)){
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					// getString also turns a numeric 1 into "1", so the check below accepts either
					// form.
					String success = obj.getString("success");
					// Any other value leaves the list empty and shows no message.
					if(TextUtils.equals(success, "1")){
						JSONArray array = obj.getJSONArray("data");
						// A missing key in any entry throws JSONException and stops the loop.
						// Beans already added stay in datas, but the adapter is never set.
						for(int i = 0 ; i < array.length() ; i++){
							MerchantDetailBean bean = new MerchantDetailBean();
							JSONObject object = array.getJSONObject(i);
							bean.setGoodsImage(object.getString("goodsImage"));
							bean.setGoodsName(object.getString("goodsName"));
							bean.setGoodsXl(object.getString("goodsXl"));
							bean.setPrice(object.getString("price"));
							bean.setRatingBarCounts(object.getString("ratingBarCounts"));
							datas.add(bean);
						}
						
						// The adapter is attached only after every entry has been parsed.
						Fragment1_ItemActivityAdapter adapter = new Fragment1_ItemActivityAdapter(Fragment1_ItemActivity.this, datas);
						recyclerView.setAdapter(adapter);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ShowDialog.showToa(Fragment1_ItemActivity.this, "请检查网络");
			}
		}
		
	}
}
