/*
 * Shows the installed version name, opens the agreements screen and runs an update check against
 * the server. A tap on the version row posts the current version, and the reply's success code
 * picks one of three outcomes: a cancellable prompt (1), a non-cancellable prompt (3), or clearing
 * the download folder. Accepting a prompt either installs a file already on disk, chosen by the
 * application's download status, or starts DownLoadAPKService and opens a progress dialog.
 * Progress and completion come back as messages to the handler that onCreate registers with the
 * application: what 5 moves the bar, and what 4 closes the dialog and installs the second file.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.services.DownLoadAPKService;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.DownLoadFileUtils;
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.views.LoadingDialog;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们页面
 */
public class AboutActivity extends Activity implements View.OnClickListener{
    private TextView tv_version;
    /**
     * These progress views belong to the dialog built by downLoad and stay null until it runs; the
     * handler checks sb_dialog before touching either one.
     */
    private TextView tv_dialog_count;
    private ProgressBar sb_dialog;

    /**
     * Each downLoad call replaces this dialog; the cancel button and a what 4 message both dismiss
     * it.
     */
    private Dialog dialog;
    private String verSion;
    private String pathName;
    /**
     * Last success code from the version reply; downLoad reads it to make the progress dialog
     * non-cancellable for the mandatory case 3.
     */
    private int success;
    private TextView textView;

    /**
     * Created on the main thread, so messages are handled there and may touch views directly.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==5) {
                if (sb_dialog != null) {
                    // arg1 is treated as the amount done and arg2 as the total, and the cast keeps
                    // the division from truncating to 0. For example, 250 of 1000 gives 25.0,
                    // which pattern ### formats as "25" for both the bar and the label.
                    double p =(double) msg.arg1 / msg.arg2*100;
                    DecimalFormat df2=new DecimalFormat("###");
                    String ss=df2.format(p);
                    sb_dialog.setProgress(Integer.parseInt(ss));
                    tv_dialog_count.setText(ss + "%");
                }
            }else if(msg.what==4){
                // This acts only when a download dialog was opened on this screen: it stops the
                // service and installs Test2.apk.
                if(dialog!=null){
                    dialog.dismiss();
                    stopService(new Intent(AboutActivity.this,DownLoadAPKService.class));
                    update(2);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        // Registers the screen with the application's activity manager.
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
        // Messages sent through this handler now reach this screen; onDestroy clears it again.
        MyApplication.getApplicationInstance().setDownLoadFileHandler(handler);
        // This is the download folder; update and a plain reply delete it so the next attempt
        // starts empty.
        pathName= Environment.getExternalStorageDirectory()+"/kzaocan/";
        judgeVersions();
        initView();
        textView=(TextView)findViewById(R.id.textview_about);
        // Makes the links inside the about text clickable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onDestroy() {
        // The application no longer holds this screen; a running download keeps going without it.
        MyApplication.getApplicationInstance().setDownLoadFileHandler(null);
        super.onDestroy();
    }

    private void judgeVersions(){
        verSion= DownLoadFileUtils.getVersionName(this);
    }

    private void initView(){
        tv_version =(TextView)findViewById(R.id.tv_version);
        tv_version.setText(verSion);
        findViewById(R.id.layout_left).setOnClickListener(this);
        findViewById(R.id.layout_about).setOnClickListener(this);
        findViewById(R.id.layout_agreement).setOnClickListener(this);
        findViewById(R.id.layout_new_version).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.layout_left:
                finish();
                break;
            case R.id.layout_new_version:
                // While the application reports the service running, only a toast is shown and no
                // new check is sent.
                if(MyApplication.getApplicationInstance().isRunningService()){
                    ShowDialog.showToa(AboutActivity.this,"程序正在后台下载中...");
                }else{
                    httpGetVersionName(verSion);
                }
                break;
            case R.id.layout_agreement:
                intent.setClass(AboutActivity.this,AgreementActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a loading dialog, posts the installed version name and branches on the reply's success
     * code; the loading dialog is dismissed on every path, including a JSON error.
     */
    private void httpGetVersionName(String visionName){
        final LoadingDialog dialog=new LoadingDialog(AboutActivity.this);
        dialog.show("");
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("version",visionName);
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_UPDETE_VERSION,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String ss=responseInfo.result;
                try {
                    JSONObject jsonObject=new JSONObject(ss);
                    success=jsonObject.getInt("success");
                    // Code 1 is an optional update: the prompt has a cancel button and can be
                    // dismissed.
                    if(success==1){
                        final String url=jsonObject.getString("url");
                        AlertDialog.Builder builder=new AlertDialog.Builder(AboutActivity.this);
                        builder.setTitle("注意").setMessage("发现新版本");
                        builder.setNegativeButton("取消",null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Status 1 or 2 means a finished file is already on disk, so
                                // Test.apk or Test2.apk is installed without downloading. Any
                                // other status starts the service with the url and opens the
                                // progress dialog.
                                if(MyApplication.getApplicationInstance().getDownFileStutas()==1){
                                    update(1);
                                }else if(MyApplication.getApplicationInstance().getDownFileStutas()==2){
                                    update(2);
                                }else{
                                    Intent intent=new Intent();
                                    intent.setClass(AboutActivity.this,DownLoadAPKService.class);
                                    intent.putExtra("type","AboutActivity");
                                    intent.putExtra("url",url);
                                    startService(intent);
                                    downLoad();
                                }
                            }
                        });
                        builder.create().show();
                    }else if(success==3){
                        final String url=jsonObject.getString("url");
                        AlertDialog.Builder builder=new AlertDialog.Builder(AboutActivity.this);
                        builder.setTitle("注意").setMessage("有重大更新，请下载更新");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(MyApplication.getApplicationInstance().getDownFileStutas()==1){
                                    update(1);
                                }else if(MyApplication.getApplicationInstance().getDownFileStutas()==2){
                                    update(2);
                                }else{
                                    Intent intent=new Intent();
                                    intent.setClass(AboutActivity.this,DownLoadAPKService.class);
                                    intent.putExtra("type","AboutActivity");
                                    intent.putExtra("url",url);
                                    startService(intent);
                                    downLoad();
                                }
                            }
                        });
                        builder.setCancelable(false);
                        builder.create().show();
                    }else{
                        // Any other code removes the download folder and resets the status to 0,
                        // so a later update downloads the file again.
                        ConstantUrl.deleteDirectory(Environment.getExternalStorageDirectory()+"/kzaocan/");
                        MyApplication.getApplicationInstance().setDownFileStutas(0);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the dialog is still dismissed below.
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Shows the library's failure message as a toast.
                ShowDialog.showToa(AboutActivity.this,s);
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds and shows the progress dialog whose views the handler updates; it must run after
     * startService so that progress has somewhere to appear.
     */
    private void downLoad(){
        View v= LayoutInflater.from(this).inflate(R.layout.dialog_down,null);
        v.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling closes the dialog and stops the service that is running the download.
                stopService(new Intent(AboutActivity.this,DownLoadAPKService.class));
            }
        });
        sb_dialog=(ProgressBar)v.findViewById(R.id.sb_dialog);
        tv_dialog_count=(TextView)v.findViewById(R.id.tv_dialog_count);
        dialog=new Dialog(this,R.style.custom_dialog);
        dialog.setContentView(v);
        dialog.getWindow().setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
        WindowManager windowManager=getWindowManager();
        Display display=windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
        // The dialog width is 90% of the screen width, for example 648 px on a 720 px display.
        lp.width=(int)(display.getWidth()*0.9);
        dialog.getWindow().setAttributes(lp);
        if(success==3){
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    private void update(int type){
        // Type 1 installs Test.apk and type 2 installs Test2.apk.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String path=null;
        if (type==1) {
            path = Environment.getExternalStorageDirectory()+"/kzaocan/Test.apk";
        }else if(type==2){
            path = Environment.getExternalStorageDirectory()+"/kzaocan/Test2.apk";
        }
        // Only this app signed with its own key is installed. Any other file is deleted, so the
        // next update downloads it again.
        if (!DownLoadFileUtils.isSignedAsInstalledPackage(this, path)) {
            ConstantUrl.deleteDirectory(pathName);
            MyApplication.getApplicationInstance().setDownFileStutas(0);
            return;
        }
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
