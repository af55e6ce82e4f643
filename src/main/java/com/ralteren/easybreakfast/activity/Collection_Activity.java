/*
 * Collection screen that sends a pairing request when the phone is shaken or when a FOR_INTENT
 * broadcast arrives. onCreate starts PengService, sets the application-wide shakeCounts flag, then
 * builds the shake listener, the alert sound and the receiver; onDestroy releases each of these.
 * Both triggers end in sendRequsetWithHttpClient, which clears the shared flag before launching
 * HttpAsyncTask2, so later triggers send nothing until the flag is set back to true. The broadcast
 * path also plays the raw yao sound, and both paths vibrate for 500 ms.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.services.PengService;
import com.ralteren.easybreakfast.utils.HttpAsyncTask2;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShakeListener;
import com.ralteren.easybreakfast.utils.SysUtil;

import java.io.IOException;
import java.util.Calendar;

/**
 * 收款界面
 * 
 */
public class Collection_Activity extends Activity implements View.OnClickListener {
	/**
	 * Action string the receiver filters on; any broadcast sent with it plays the alert and runs
	 * the request.
	 */
	public static final String ACTION = "FOR_INTENT";

	private TextView btn_back;
	private Context context;
	private TextView tv_payment_count;
	private MyBroadcast broadcast;
	private MediaPlayer mp;
	private ShakeListener mShakeListener = null;
	private TextView textView;
	public ShakeListener getmShakeListener() {
		return mShakeListener;
	}

	public void setmShakeListener(ShakeListener mShakeListener) {
		this.mShakeListener = mShakeListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
		textView = (TextView) findViewById(R.id.textview_dddd);
		context = this;
		// Must be true before any trigger fires, or sendRequsetWithHttpClient returns at its first
		// check.
		MyApplication.getApplicationInstance().setShakeCounts(true);
		// Started here and stopped in onDestroy, so the service runs only as long as this screen
		// exists.
		Intent intent1 = new Intent(this, PengService.class);
		startService(intent1);
		initView();
		initShake();
		initTipVoice();
		receverBroadcast();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// exchangeText is a public static field, so whatever it holds is shown each time this
		// screen returns to the foreground.
		textView.setText(exchangeText);
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	/**
	 * 注册广播
	 */

	private void receverBroadcast() {
		// Registered here in onCreate and unregistered in onDestroy; as an inner class, the
		// receiver keeps a reference to this activity.
		broadcast = new MyBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		registerReceiver(broadcast, filter);
	}

	private MediaPlayer mediaPlayer;

	private void initTipVoice() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Rewinding on completion lets the next start call replay the sound from the beginning
		// without another prepare.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.seekTo(0);
			}
		});

		// A raw resource sits at an offset inside the APK, so the descriptor's start offset and
		// length must be passed instead of the whole file.
		AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.yao);
		try {
			mediaPlayer.setDataSource(file.getFileDescriptor(),
					file.getStartOffset(), file.getLength());
			file.close();

			mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			// prepare is synchronous, so the sound is ready once initTipVoice returns. On
			// IOException, mediaPlayer is set to null, which onDestroy checks before release.
			mediaPlayer.prepare();

		} catch (IOException ioe) {
			mediaPlayer = null;
		}
	}

	private void initShake() {
		// 摇动手机监听
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				mShakeListener.start();
				// 震动
				SysUtil.Vibrate(Collection_Activity.this, 500);
				// 请求接口
				sendRequsetWithHttpClient();
			}

		});
	}

	/**
	 * 发送位置请求
	 */
	private void sendRequsetWithHttpClient() {
		// 上一次的配对请求返回后才能再次发送
		if (!MyApplication.getApplicationInstance().isShakeCounts()) {
			return;
		}
		// Cleared here and not reset anywhere in this class, so requests resume only when other
		// code sets shakeCounts back to true.
		MyApplication.getApplicationInstance().setShakeCounts(false);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tm.getSimSerialNumber();
        
        TelephonyManager systemService = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        Toast.makeText(this, "dddddddddddddd", Toast.LENGTH_SHORT).show();
        
		Calendar c = Calendar.getInstance();
		long timeSecond = c.getTimeInMillis() / 1000;
		String latitude = String.valueOf(MyApplication.getApplicationInstance().getLatitude());
		String longitude = String.valueOf(MyApplication.getApplicationInstance().getLongitude());
		// Passes the stored login id, the stored phone and the activity context; execute receives
		// the URL as its only argument.
		new HttpAsyncTask2(SharedPrefereces.getLogin(this), SharedPrefereces.getPhone(this),context).execute("http://server.example/bpeng.php");
	}

	

	private void initView() {
		btn_back = (TextView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	public static String exchangeText = "";
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what onCreate acquired. The null checks cover a listener replaced through
		// setmShakeListener and a player left null after a load failure.
		unregisterReceiver(broadcast);
		Intent iService = new Intent(this,
				PengService.class);
		iService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		stopService(iService);
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	class MyBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each matching broadcast plays the sound and vibrates. The request still passes the
			// shakeCounts gate, so repeated broadcasts send only while the gate is open.
			if (intent.getAction().equals(ACTION)) {
				// 音频
				mediaPlayer.start();
				SysUtil.Vibrate(Collection_Activity.this, 500);
				// 请求接口
				sendRequsetWithHttpClient();
				
			}
		}
	}
}
