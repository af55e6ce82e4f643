/*
 * Start screen that decides where the app goes next. onCreate sets the layout, adds the activity
 * to the app's manager, creates the URL constants and copies the stored range-sensor setting into
 * MyApplication. Each onResume checks the network and, if a login is stored, asks the server for
 * the user's data with JudgeTask. A reply with success "1" saves the profile to SharedPrefereces
 * and MyApplication before routing; "404" goes straight to WelcomeActivity. An empty reply is
 * retried every 3 seconds while the screen is in front.
 */
package com.ralteren.easybreakfast.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.activity.WelcomeActivity;
import com.ralteren.easybreakfast.http.SendLikeOrDislikeHttp;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.HttpJudgeUtil;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *首界面
 */
public class HomeActivity extends Activity {
	private String userId;
	/**
	 * Holds pending retries. onPause removes them all.
	 */
	private final Handler retry = new Handler();
	/**
	 * True between onResume and onPause. It stops a failed reply from scheduling a retry while the
	 * screen is paused.
	 */
	private boolean resumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {

		}
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		// 将当前Activity添加一个集合		
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		// 初始化资源文件=====urls
		ConstantUrl.create();
		
		boolean ifRanges=SharedPrefereces.getIsRangesenor(this);
		if(ifRanges==true){
			MyApplication.getApplicationInstance().setIsRangesensor(true);
		}else{
			MyApplication.getApplicationInstance().setIsRangesensor(false);
		}

	}

	private void stat() {

		// 获取ID号===
				this.userId = SharedPrefereces.getLogin(this);
		// 获取手机号===
				SharedPrefereces.getPhone(this);
				// Both userId and this value come from getLogin, so a request is made only when a
				// login is stored. With no login, next() sends the user to WelcomeActivity. The
				// getPhone result above is not kept.
				String phone = SharedPrefereces.getLogin(this);

				if (HttpJudgeUtil.isNetworkConnected(this)) {
					if (!TextUtils.isEmpty(phone)) {		
						new JudgeTask(userId, this).execute(ConstantUrl.URL_USERINFO);
							
					} else {

						next();
					}

				} else {
					// Without a network only a toast is shown. The check runs again on the next
					// resume.
					ShowDialog.showToa(this, "请检查网络！");
		}

	}

	// ----------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		//极光推送平台统计
		JPushInterface.onResume(this);	
		resumed = true;
		// Runs on every resume, so coming back to this screen repeats the network check and the
		// request.
		stat();

	}

	@Override
	protected void onPause() {
		super.onPause();
		//极光推送平台统计
		JPushInterface.onPause(this);
		resumed = false;
		// Drops any queued retry, so no request starts while paused.
		retry.removeCallbacksAndMessages(null);
	}

	/**
	 * Waits 600 ms on a new thread, then starts the next screen and finishes this one. Each call
	 * starts its own thread.
	 */
	private void next() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(600);// 暫停進程一個指定長度的時間		
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 填寫具體跳到哪個界面的codes===============//
				Intent intent = new Intent();
				// The login is read again here, so a userId saved by a success reply just before
				// is taken into account.
				String string = SharedPrefereces.getLogin(HomeActivity.this);
				// 如果不等於空的話，代表已經登錄了。
				if (!TextUtils.isEmpty(string)) {
					intent.setClass(HomeActivity.this, Fragment_Acitvity.class);
				} else {				
					intent.setClass(HomeActivity.this, WelcomeActivity.class);
				}
				HomeActivity.this.startActivity(intent);
				HomeActivity.this.finish();

			}
		}).start();
	}

	public class JudgeTask extends AsyncTask<String, Integer, String> {

		private Map<String, String> values;
		private Context context;
		private String deviceID;
		private String loginStatus;
		public JudgeTask(String deviceID, Context context) {
			this.context = context;
			this.deviceID = deviceID;
			// Read once, on the creating thread, and sent unchanged with the request.
			this.loginStatus = SharedPrefereces.getLoginStatus(HomeActivity.this);
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String jsonStr = null;
			// 聲明一個集合存貯鍵值對
			values = new HashMap<String, String>();
			// The deviceID argument is sent under the key userId. Both callers pass the stored
			// login.
			values.put("userId", deviceID);
			values.put("loginStatus", loginStatus);
			try {
				jsonStr = SendLikeOrDislikeHttp.loadDatas(url, values, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply, for example after a caught request exception, shows a toast.
			if (TextUtils.isEmpty(result)) {
				ShowDialog.showToa(HomeActivity.this, "请检查网络");
				// Asks again after 3 s while this screen is in front, until a non-empty reply
				// arrives. After a pause, onResume asks again.
				if (resumed) {
					retry.postDelayed(new Runnable() {
						@Override
						public void run() {
							new JudgeTask(userId, HomeActivity.this).execute(ConstantUrl.URL_USERINFO);
						}
					}, 3000);
				}
			} else {
				// userType = 1 商户
				System.out.println("=-===-==......>>" + result.toString());
				try {
					JSONObject jObject = new JSONObject(result);
					String success = jObject.getString("success");
					// Any missing key throws JSONException, caught below, which goes on with next().
					if (TextUtils.equals(success, "1")) {
						//保存用户ID
						SharedPrefereces.saveLogin(HomeActivity.this, jObject.getString("userId"));
						//保存手机号		
						SharedPrefereces.savePhone(HomeActivity.this, jObject.getString("userTel"));
						//用户类型
						SharedPrefereces.saveMerchantStatus(HomeActivity.this, Integer.valueOf(jObject.getString("userType")));					
						//保存商户图片
						SharedPrefereces.saveMerchantImage(HomeActivity.this, jObject.getString("merchantImage"));
						//保存商户名字
						SharedPrefereces.saveMerchantName(HomeActivity.this, jObject.getString("merchantName"));		
						//保存用户名
						SharedPrefereces.saveUserName(HomeActivity.this, jObject.getString("userName"));	
						//保存用户头像
						SharedPrefereces.saveHeadImg(HomeActivity.this, jObject.getString("headImg"));	
						//保存用户是否已经设置支付密码
						SharedPrefereces.savePayPwdStatus(HomeActivity.this, Integer.valueOf(jObject.getString("payPwdStatus")));
						//保存用户免支付功能是否开启
						SharedPrefereces.saveFreeStatus(HomeActivity.this, Integer.valueOf(jObject.getString("freeStatus")));
						//保存用户免支付功能金额
						SharedPrefereces.saveFreeMoney(HomeActivity.this, jObject.getString("freeMoney"));
						//用户的积分
						MyApplication.getApplicationInstance().setIntegral(jObject.getString("integral")); 
						//用户的最大欠款
						MyApplication.getApplicationInstance().setMaxMoney(jObject.getString("data"));
						//用户的钱
						MyApplication.getApplicationInstance().setMoney(jObject.getString("money"));
						// Routing happens only after every field has been saved. A missing key
						// stops it at that key, and the catch below then calls next() anyway.
						next();
					} else if(TextUtils.equals(success, "404")){				
						// Success "404" opens WelcomeActivity at once, without next()'s 600 ms
						// delay and without saving anything.
						Intent intent = new Intent();
						intent.setClass(HomeActivity.this, WelcomeActivity.class);
						HomeActivity.this.startActivity(intent);
						HomeActivity.this.finish();	
					}else{
						// Any other success value goes on without changing the stored data.
						next();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					next();
				}
			}

		}

	}

}
