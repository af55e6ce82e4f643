/*
 * Started with a "url" extra, the service downloads the file on a background thread while
 * MyApplication's runningService flag is true. Progress and completion go as Messages to whatever
 * download handler MyApplication holds at that moment. Destroying the service ends the copy loop
 * at the next chunk.
 */
package com.ralteren.easybreakfast.services;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ralteren.easybreakfast.frame.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本到 kzaocan/Test2.apk，进度发给 MyApplication 的 downLoadFileHandler (what 5)，完成时 what 4；
 * 服务停止时下载也停止，删除未下完的文件
 */
public class DownLoadAPKService extends Service {
	private volatile boolean stopped;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("url");
		MyApplication.getApplicationInstance().setRunningService(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url);
			}
		}).start();
		// The system does not restart the service if the process is killed, so an interrupted
		// download needs a new start.
		return START_NOT_STICKY;
	}

	private void download(String url) {
		MyApplication app = MyApplication.getApplicationInstance();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// -1 when the server sends no length, in which case arg2 of every message is -1.
			int total = conn.getContentLength();
			File dir = new File(Environment.getExternalStorageDirectory() + "/kzaocan/");
			dir.mkdirs();
			InputStream in = conn.getInputStream();
			File apk = new File(dir, "Test2.apk");
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[4096];
			int done = 0;
			int len;
			// stopped is volatile and set in onDestroy on the main thread, so this loop sees the
			// change between reads.
			while (!stopped && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// The handler is fetched for each chunk, so one registered mid-download receives
				// the later messages; with no handler registered the messages are dropped.
				send(app.getDownLoadFileHandler(), 5, done, total);
			}
			out.close();
			in.close();
			if (stopped) {
				apk.delete();
				return;
			}
			// Status 2 is stored before the completion message, so its receiver can already read
			// it.
			app.setDownFileStutas(2);
			send(app.getDownLoadFileHandler(), 4, done, total);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared on every outcome, including errors and a stop.
			app.setRunningService(false);
		}
	}

	private void send(Handler handler, int what, int arg1, int arg2) {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, what, arg1, arg2));
		}
	}

	@Override
	public void onDestroy() {
		stopped = true;
		MyApplication.getApplicationInstance().setRunningService(false);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
