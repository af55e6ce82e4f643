/*
 * Asks the server for a user's collection records and appends each returned record to Fragment5's
 * shared list. It then opens Collection_win_Activity with the amount of the last record.
 * doInBackground posts userId and userTel to the URL passed to execute, and onPostExecute parses
 * the reply as a JSON array.
 */
package com.ralteren.easybreakfast.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.activity.Collection_Activity;
import com.ralteren.easybreakfast.activity.Collection_win_Activity;
import com.ralteren.easybreakfast.bean.WasteBook;
import com.ralteren.easybreakfast.frame.Fragment5;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.http.ToSeviceForStartPayHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class HttpAsyncTask2 extends AsyncTask<String, Integer, String> {
	private Context context;
	private Map<String, String> values;
    private MediaPlayer mp;
    private String userId;
    private String userPhone;
	public HttpAsyncTask2(String userId,String userPhone, Context context) {
		this.context=context;
		// String.valueOf turns a null argument into the text "null", which is then sent unchanged.
		this.userId=String.valueOf(userId);
		this.userPhone=String.valueOf(userPhone);
	}

	@Override
	protected String doInBackground(String... params) {
		

		String strURL = params[0];
		String re = null;
	
		 values = new HashMap<String, String>();
		values.put("userId", userId);
		values.put("userTel", userPhone);
		try {
			re= ToSeviceForStartPayHttp.ToSeviceForStartPayHttpMethod(strURL, values);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return re;
	}

	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		
	    // Set before the result is checked, whatever the reply.
	    MyApplication.getApplicationInstance().setShakeCounts(true);
	
		// A null or empty reply does nothing further.
		if (TextUtils.isEmpty(result)) {
		}else{
			
			String money=null;
			String distance=null;
			try {
				JSONArray ss=new JSONArray(result);
				// Each element needs money, userId and createTime; a missing key throws and leaves
				// the earlier records in the list. money keeps the last parsed amount, so for
				// [{"money":"5",...},{"money":"8",...}] it ends as "8".
				for(int i=0;i<ss.length();i++){
					JSONObject jas=ss.getJSONObject(i);
					String mmoney=jas.getString("money");
					String userId=jas.getString("userId");
					String time=jas.getString("createTime");
					WasteBook bb=new WasteBook();
					bb.setMoney(mmoney);
					bb.setUser(userId);
					bb.setTime(time);
					Fragment5.datas.add(bb);
					System.out.println(",,,,,,,,,,,"+time+",,fff,,,,,,,,,"+mmoney+"vvvvvvvvvvvvvvvvvvv"+userId);
					money=mmoney;
				}
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// new JSONObject(values) renders the sent form as JSON for the static field on
			// Collection_Activity.
			Collection_Activity.exchangeText="发送的数据：\n"+new JSONObject(values)+"\n"+"收到的数据：\n"+result+"\n距离:"+distance;
			if (!TextUtils.isEmpty(result)) {
				final String finalMoney = money;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// An empty array, or a first element that fails to parse, leaves money
						// null, so the failure toast appears after 500 ms.
						if (!TextUtils.isEmpty(finalMoney)) {
							Intent mIntent = new Intent(context, Collection_win_Activity.class);
							mIntent.putExtra("HowMacth", finalMoney);
							context.startActivity(mIntent);
							mp = MediaPlayer.create(context, R.raw.yao);
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer player) {
									player.release();
								}
							});
							mp.start();
						}else{
							Toast.makeText(context, "配对失败!请从新配对!!", Toast.LENGTH_LONG).show();
						}
					}
				}, 500);
			}
		}
	}
}
