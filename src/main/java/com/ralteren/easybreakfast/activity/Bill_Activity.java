/*
 * Loads the user's bill records with one POST and splits them into incoming (type 1) and outgoing
 * (every other type) lists. The radio group then shows one list at a time. onCreate registers the
 * radio listener before calling http(), so the check of rb1 after a successful load fires
 * onCheckedChanged and binds listIn. Tab switches only build a new BillAdapter over the
 * already-filled lists and send no new request.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.adapter.BillAdapter;
import com.ralteren.easybreakfast.bean.BillBean;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.views.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单：转入(1)和转出(2)的记录
 */
public class Bill_Activity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private ListView lv_bill;
	/**
	 * Filled only by http(). Records whose type is not 1 go to listOut.
	 */
	private List<BillBean> listIn = new ArrayList<BillBean>();
	private List<BillBean> listOut = new ArrayList<BillBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bill);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		findViewById(R.id.layout_left).setOnClickListener(this);
		lv_bill = (ListView) findViewById(R.id.lv_bill);
		((RadioGroup) findViewById(R.id.rg)).setOnCheckedChangeListener(this);
		http();
	}

	private void http() {
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show("正在加载中...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", SharedPrefereces.getLogin(this));
		params.addBodyParameter("loginStatus", SharedPrefereces.getLoginStatus(this));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_BILL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// A success of 1 means data follows, 404 opens the exit dialog, and any other
					// value is reported as a failed query.
					int success = jsonObject.getInt("success");
					if (success == 1) {
						JSONArray data = jsonObject.getJSONArray("data");
						Gson gson = new Gson();
						for (int i = 0; i < data.length(); i++) {
							JSONObject record = data.getJSONObject(i);
							// Gson maps the record's money, user and time onto BillBean. The type
							// field is read separately from the JSONObject to choose the list.
							BillBean bean = gson.fromJson(record.toString(), BillBean.class);
							(record.getInt("type") == 1 ? listIn : listOut).add(bean);
						}
						((RadioGroup) findViewById(R.id.rg)).check(R.id.rb1);
					} else if (success == 404) {
						ShowDialog.showExit(Bill_Activity.this);
					} else {
						ShowDialog.showToa(Bill_Activity.this, "数据查询失败");
					}
				} catch (JSONException e) {
					// A response that cannot be parsed is only logged. No tab gets checked, so the
					// list may stay without an adapter.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				// The toast shows the message text supplied by the HTTP library.
				ShowDialog.showToa(Bill_Activity.this, msg);
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than rb1 shows outgoing records. The third argument tells the adapter which
		// type it is showing.
		if (checkedId == R.id.rb1) {
			lv_bill.setAdapter(new BillAdapter(this, listIn, 1));
		} else {
			lv_bill.setAdapter(new BillAdapter(this, listOut, 2));
		}
	}

	@Override
	public void onClick(View v) {
		// Result code 100 is returned to the caller when the user goes back.
		setResult(100);
		finish();
	}
}
