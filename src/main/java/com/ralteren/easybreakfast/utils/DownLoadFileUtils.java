/*
 * Downloads an APK over HTTP on a worker thread while a dialog shows progress, then offers it for
 * installation. downfile builds and shows the dialog. The thread streams the response to external
 * storage and posts coded messages to the handler, which moves the seek bar and dismisses the
 * dialog. update hands the file to the installer only if isSignedAsInstalledPackage accepts it,
 * and getVersionName reads the installed version name.
 */
package com.ralteren.easybreakfast.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadFileUtils {
	private SeekBar sb_dialog;
	private TextView tv_dialog_count;
	private Dialog dialog;
	private long length;
	private String pathName;
	 
	
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs this object;
	 * that thread must have a Looper.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Code 0 sets the maximum, 2 sets the progress, and 1 shows a failure toast. Every
			// code other than 0 and 2 dismisses the dialog.
			if(msg.what==0){
				sb_dialog.setMax(msg.arg1);
				
				// Sizes are shown in whole kilobytes, so a 2,097,152-byte file shows "0/2048kb".
				tv_dialog_count.setText("0/"+length/1024+"kb");
			}else if (msg.what==2) {
				
				sb_dialog.setProgress(msg.arg1);
				
				tv_dialog_count.setText(msg.arg1+"kb"+"/"+length/1024+"kb");
				
			}else{
				if (msg.what==1) {
					ShowDialog.showToa(dialog.getContext(), "更新失败");
				}
				dialog.dismiss();
			
		  }
		};
	};

	
	public void downfile(final String urlStr,final Context context){
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_down, null);
		sb_dialog = (SeekBar) v.findViewById(R.id.sb_dialog);
		tv_dialog_count = (TextView)v.findViewById(R.id.tv_dialog_count);
		
		dialog = new Dialog(context);
		dialog.setContentView(v);
		dialog.setTitle("正在更新中");
		
		dialog.getWindow().setGravity(Gravity.CENTER);
		
		// The context must be an Activity, or this cast throws ClassCastException.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		
		
		
		dialog.show();
		new Thread() {
			public void run() {
				
					String path = "xiyi";
					String fileName = "Test.apk";
					OutputStream output = null;
					InputStream input = null;
					try {

						HttpClient client = new DefaultHttpClient();
						HttpGet get = new HttpGet(urlStr);
						HttpResponse response;
						response = client.execute(get);
					
					HttpEntity entity = response.getEntity();
					 input = entity.getContent();
					try {
					    // If the server sends no length, this is -1, and the bar maximum and
					    // displayed total both become 0.
					    length = entity.getContentLength();
						Message message = new Message();
						// The cast applies before the division, so the length is narrowed to int
						// first; 2,097,152 bytes gives 2048.
						message.arg1 = (int) length / 1024;
						message.what = 0;
						handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					String SDCard = Environment.getExternalStorageDirectory() + "";

					// Always <external storage>/xiyi/Test.apk, so an earlier download is
					// overwritten. update reads this path through the pathName field.
					pathName = SDCard + "/" + path + "/" + fileName;// 文件绝对路径
					String pathDirectory = SDCard + "/" + path;
					File ff = new File(pathDirectory);
					if (!ff.exists()) {
						ff.mkdirs();
					}
					File file = new File(pathName);
					file.createNewFile();
					output = new FileOutputStream(file);
					// 读取大文件
					byte[] buffer = new byte[1024];
					int total = 0;
					
					int len ;
						while ((len = input.read(buffer)) != -1) {
							// 把数据存入路径+文件名
							total += len;
							Message message = new Message();
							// One message is sent per read; after three full 1024-byte reads,
							// total is 3072 and the bar shows 3.
							message.arg1 = total / 1024;
							message.what = 2;
							handler.sendMessage(message);
							output.write(buffer,0,len);

						}
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
						// On failure, code 1 is sent here and code 3 follows from the finally
						// block, so the toast appears and then the dialog closes.
						handler.sendEmptyMessage(1);
					} catch (IOException e){
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}finally{
						try {
							if (output!=null) {
								  output.flush();
						    	  output.close();
						      }
							if (input!=null) {
								input.close();
							}
							// This runs after both success and failure, so update is reached
							// either way; its checks return early if the file cannot be parsed as
							// a package.
							handler.sendEmptyMessage(3);
							 update(context);
						} catch (IOException e) {
							e.printStackTrace();
						}
						      
						      
					}
				}
			}.start();
		}
		private void update(Context context) {
		  if (!isSignedAsInstalledPackage(context, pathName)) {
			  return;
		  }
		  Intent intent = new Intent(Intent.ACTION_VIEW);
		  intent.setDataAndType(Uri.fromFile(new File(pathName)), "application/vnd.android.package-archive");
		  ((Activity) context).startActivity(intent);
	}

		/**
		 * Returns true only if the archive parses, declares this app's package name, carries at
		 * least one signature, and its signature array equals the installed one element by
		 * element, in order. Returns false for a null path or a failed lookup.
		 */
		public static boolean isSignedAsInstalledPackage(Context context, String archivePath) {
			if (archivePath == null) {
				return false;
			}
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
			if (archive == null || !context.getPackageName().equals(archive.packageName)
					|| archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			try {
				PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				return Arrays.equals(archive.signatures, installed.signatures);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		}
	
		/**
		 * Returns the installed versionName, or null if the package lookup throws.
		 */
		public static String getVersionName(Context context) {
			PackageManager pm = context.getPackageManager();
			String versionName = null;
			try {
				PackageInfo packInfo = pm.getPackageInfo(
						context.getPackageName(), 0);
				String packageName = packInfo.packageName;
				versionName = packInfo.versionName;
				int versionCode = packInfo.versionCode; 
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionName;

		}
	
}
