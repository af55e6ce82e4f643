/*
 * Sends a payment-pairing request with the user's ID, phone, time, position and amount, then acts
 * on the server's JSON reply inside StartPay_Activity. doInBackground builds the form map and
 * posts it to the URL passed to execute. onPostExecute waits 500 ms, then either reports failure
 * or opens Notarize_Activity with the amount and the returned user ID. The values map is filled on
 * the worker thread and read later by the delayed runnable.
 */
package com.ralteren.easybreakfast.utils;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.activity.Notarize_Activity;
import com.ralteren.easybreakfast.activity.StartPay_Activity;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.http.ToSeviceForStartPayHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAsyncTask extends AsyncTask<String, Integer, String> {
	private StartPay_Activity context;
	private Map<String, String> values;
	private String latitude;
    private String longitude;
    private String simSerialNumber;
    private long longTime;
    private String money;
    private MediaPlayer mp;
    private String userId;
    private String userPhone;

	public HttpAsyncTask(double latitude, double longitude, long longTime,
			String money, String simSerialNumber, StartPay_Activity context) {
	}

    //用户ID,电话,时间,经度,纬度,金额
	public HttpAsyncTask(double latitude, double longitude, long longTime,
			String money,String userId,String userPhone, StartPay_Activity context) {
		this.context=context;
		// Coordinates are stored as text because the form map takes only strings.
		this.latitude = String.valueOf(latitude);
		this.longitude = String.valueOf(longitude);
		this.longTime=longTime;
		this.money=money;
		this.userId=userId;
		this.userPhone=userPhone;
	}

	@Override
	protected String doInBackground(String... params) {
		

		// Only the first argument passed to execute is used, as the target URL.
		String strURL = params[0];
		String re = null;
	
		 values = new HashMap<String, String>();
		values.put("userid", userId);
		values.put("userTel", userPhone);
		values.put("Utime", String.valueOf(longTime));
		values.put("longitude", longitude);
		values.put("latitude", latitude);
		values.put("money", money);
		values.put("type","2");
		try {
			// Any exception here leaves re null, and onPostExecute treats that as a failed
			// pairing.
			re= ToSeviceForStartPayHttp.ToSeviceForStartPayHttpMethod(strURL, values);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return re;
	}

	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		
		System.out.println("nnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnnn"+result);
		
	    // Set before the result is checked, so it happens on both success and failure.
	    MyApplication.getApplicationInstance().setShakeCounts(true);
	
		if (TextUtils.isEmpty(result)) {
			
			Toast.makeText(context, "配对失败", Toast.LENGTH_SHORT).show();
		}else{
			new Handler().postDelayed(new Runnable() {
				public void run() {	
					try {
						JSONObject jObject=new JSONObject(result);
						JSONObject jsonObject =new JSONObject();
						// A "success" value of "0" means failure; any other value takes the
						// success path. There, a missing "UserID" key throws JSONException and
						// ends in the failure toast.
						if(TextUtils.equals(jObject.getString("success"),"0")){
							Toast.makeText(context, "配对失败", Toast.LENGTH_SHORT).show();
							context.finish();
						}else {
							String usered=jObject.getString("UserID");
							for (String key : values.keySet()) { 
							    System.out.println("key= "+ key + " and value= " + values.get(key)); 
							    jsonObject.put(key,values.get(key));
							}
							// Stores the sent form and the raw reply in a static field on
							// Notarize_Activity.
							Notarize_Activity.exchangeText="发送的数据:"+jsonObject.toString()+"\n"+"收到数据:"+result;
						Intent mIntent=new Intent(context,Notarize_Activity.class);
						mIntent.putExtra("money",money);
						mIntent.putExtra("usered", usered);
						context.startActivity(mIntent);
						// The player releases itself when playback completes.
						mp = MediaPlayer.create(context, R.raw.sssse);
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer player) {
								player.release();
							}
						});
						mp.start();
						Toast.makeText(context, "配对成功!请确认付款!!", Toast.LENGTH_LONG).show();
						context.getmShakeListener().stop();
						context.finish();
						}
						}catch(JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "配对失败", Toast.LENGTH_SHORT).show();
					}
					
					
				}
			}, 500);
		}
	}
}
