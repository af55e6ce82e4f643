/*
 * Lets the user turn password-free payment on or off and choose its limit, holding both choices on
 * screen until they are confirmed. The switch flips freeStatus only when a pay password exists;
 * the limit row opens AvoidMoneyActivity, whose result code becomes the displayed amount. Leaving
 * through back or the left layout finishes at once if neither value differs from the stored
 * preferences, and otherwise shows InputPwdDialog. setPwd posts the choices with a digest of the
 * password, and only a success reply writes them to preferences.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.MD5;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.views.InputPwdDialog;
import com.ralteren.easybreakfast.views.LoadingDialog;
import com.ralteren.easybreakfast.views.SettingPwdDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置免密支付功能页面
 */
public class AvoidActivity extends Activity implements View.OnClickListener{
    private TextView tv_avoid_money;
    private ImageView iv_switch;
    private LinearLayout layout_avoid_money;

    private String freeMoney;   //免密支付值
    private int freeStatus;     //免密支付状态  1:on
    /**
     * Created once in initData and shown again for every confirmation or retry.
     */
    private InputPwdDialog inputPwdDialog;
    private int i;
    /**
     * Read fresh from preferences on each switch tap; 1 allows toggling, any other value asks the
     * user to set a pay password through SettingPwdDialog.
     */
    private int payPwdStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_avoid);
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
        initData();
        initViews();
    }

    private void initData(){
        freeMoney= SharedPrefereces.getFreeMoney(this);
        freeStatus=SharedPrefereces.getFreeStatus(this);
        inputPwdDialog=new InputPwdDialog(this,1);
    }

    private void initViews(){
        tv_avoid_money=(TextView)findViewById(R.id.tv_avoid_money);
        iv_switch=(ImageView)findViewById(R.id.switch_pay);
        iv_switch.setOnClickListener(this);

        layout_avoid_money=(LinearLayout)findViewById(R.id.layout_avoid_money);
        layout_avoid_money.setOnClickListener(this);

        // Status 1 shows the switch on and the limit row; any other value hides the row.
        if(freeStatus==1){
            iv_switch.setImageResource(R.drawable.switch_on);
            layout_avoid_money.setVisibility(View.VISIBLE);
        }else{
            iv_switch.setImageResource(R.drawable.switch_off);
            layout_avoid_money.setVisibility(View.GONE);
        }


        tv_avoid_money.setText(SharedPrefereces.getFreeMoney(this));

        findViewById(R.id.layout_left).setOnClickListener(this);
        findViewById(R.id.layout_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.layout_left:
                // Compares the on-screen amount and the local freeStatus with the stored values;
                // if either differs, the password dialog opens instead of closing the screen.
                if(SharedPrefereces.getFreeMoney(this).equals(tv_avoid_money.getText().toString().trim())){
                    if(SharedPrefereces.getFreeStatus(this)==freeStatus){
                        finish();
                        break;
                    }else{
                        inputPwdDialog.show();
                        break;
                    }
                }else{
                    inputPwdDialog.show();
                }
                break;
            case R.id.switch_pay:
                payPwdStatus= SharedPrefereces.getPayPwdStatus(this);
                if(payPwdStatus==1){
                    // Toggling works by parity: an even value counts as off and becomes odd, an
                    // odd value becomes even. For example, a stored 1 goes to 0 and then back to
                    // 1.
                    if(freeStatus%2==0){
                        freeStatus=freeStatus+1;
                        iv_switch.setImageResource(R.drawable.switch_on);
                        layout_avoid_money.setVisibility(View.VISIBLE);
                    }else{
                        freeStatus=freeStatus-1;
                        iv_switch.setImageResource(R.drawable.switch_off);
                        layout_avoid_money.setVisibility(View.GONE);
                    }
                }else{
                    ShowDialog.showToa(AvoidActivity.this,"请先设置支付密码");
                    SettingPwdDialog pwdDialog=new SettingPwdDialog(AvoidActivity.this,1);
                    pwdDialog.show();
                }
                break;
            case R.id.layout_avoid_money:
                Intent intent=new Intent();
                intent.setClass(AvoidActivity.this,AvoidMoneyActivity.class);
                // Passes the current amount so the chooser can mark it; the request code is 1, but
                // onActivityResult reads only the result code.
                intent.putExtra("money",tv_avoid_money.getText().toString().trim());
                startActivityForResult(intent,1);
                break;
            default:
                break;
        }
    }

    /**
     * Changes only the switch image: type 1 shows it off and any other type shows it on.
     * freeStatus and the limit row are not changed.
     */
    public void setSwithImg(int type){
        if(type==1){
            iv_switch.setImageResource(R.drawable.switch_off);
        }else{
            iv_switch.setImageResource(R.drawable.switch_on);
        }
    }

    @Override
    public void onBackPressed() {
        if(SharedPrefereces.getFreeMoney(this).equals(tv_avoid_money.getText().toString().trim())){
            if(SharedPrefereces.getFreeStatus(this)==freeStatus){
                finish();
            }else{
                inputPwdDialog.show();
            }
        }else{
            inputPwdDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is the chosen amount itself. Any other code, such as RESULT_CANCELED (0)
        // when the chooser is left without a pick, keeps the current text.
        if(resultCode==5){
            tv_avoid_money.setText("5");
        }else if(resultCode==10){
            tv_avoid_money.setText("10");
        }else if(resultCode==20){
            tv_avoid_money.setText("20");
        }else if(resultCode==50){
            tv_avoid_money.setText("50");
        }else if(resultCode==100){
            tv_avoid_money.setText("100");
        }else if(resultCode==200){
            tv_avoid_money.setText("200");
        }
    }

    /**
     * Posts the user id, the local freeStatus, the amount and the login status; the loading dialog
     * is dismissed on every path.
     */
    private void http(final String num,String pwd){
        final LoadingDialog dialog=new LoadingDialog(this);
        dialog.show("");
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("userId",SharedPrefereces.getLogin(this));
        params.addBodyParameter("freeStatus",freeStatus+"");
        params.addBodyParameter("freeMoney",num);
        // Only the first six characters of the password's MD5 hex string are sent.
        params.addBodyParameter("payPwd", MD5.MD5Encode(pwd).substring(0,6));
        params.addBodyParameter("loginStatus",SharedPrefereces.getLoginStatus(this));
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_SETFREE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    int success=jsonObject.getInt("success");
                    // Only code 1 writes status and amount to preferences. Codes 2 and 0 show a
                    // toast and close without saving, code 3 offers a retry or the password reset
                    // screen, and 404 goes to ShowDialog.showExit.
                    if(success==1){
                        ShowDialog.showToa(AvoidActivity.this,"设置成功");
                        SharedPrefereces.saveFreeStatus(AvoidActivity.this,freeStatus);
                        // Saves the on-screen text, which is the same value that was sent as num.
                        SharedPrefereces.saveFreeMoney(AvoidActivity.this,tv_avoid_money.getText().toString().trim());
                        finish();
                    }else if(success==2){
                        ShowDialog.showToa(AvoidActivity.this,"网络异常，请重试");
                        finish();
                    }else if(success==0){
                        ShowDialog.showToa(AvoidActivity.this,"设置失败,请重试");
                        finish();
                    }else if(success==3){
                        new AlertDialog.Builder(AvoidActivity.this).setMessage("支付密码错误，请重新输入")
                                .setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent=new Intent();
                                        intent.setClass(AvoidActivity.this,SettingPayPwdListActivity.class);
                                        startActivity(intent);
                                    }
                                }).setPositiveButton("重新输入", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reopens the same password dialog so the user can enter the
                                // password again.
                                inputPwdDialog.show();
                            }
                        }).create().show();
                    }else if(success==404){
                        ShowDialog.showExit(AvoidActivity.this);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ShowDialog.showToa(AvoidActivity.this,s);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the current on-screen amount together with the given password.
     */
    public void setPwd(String pwd){
        http(tv_avoid_money.getText().toString().trim(),pwd);
    }
}
