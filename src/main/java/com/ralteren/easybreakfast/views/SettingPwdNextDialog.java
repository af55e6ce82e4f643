/*
 * Shows the confirmation step of setting a payment password and submits it. show() moves the first
 * entry saved by SettingPwdDialog out of SharedPrefereces into the pwd field, then presents the
 * same six-dot keypad, and onItemClick collects a second entry in pwdList. A matching entry closes
 * the dialog and http() posts it along with the login data; a mismatch clears the dots for another
 * try. The server's success code decides the toast, the stored pay-password status and, for type
 * 1, the AvoidActivity switch image.
 */
package com.ralteren.easybreakfast.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.activity.AvoidActivity;
import com.ralteren.easybreakfast.adapter.PayPwdAdapter;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.MD5;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPwdNextDialog implements AdapterView.OnItemClickListener {
    private Dialog dialog;
    private Context context;
    /**
     * Second entry, as one-character strings in order, with at most six.
     */
    private List<String> pwdList;
    private ImageView iv_six;
    private ImageView iv_five;
    private ImageView iv_four;
    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_three;
    /**
     * Type 1 means the hosting context is an AvoidActivity whose switch image is updated on
     * success.
     */
    private int mType;
    /**
     * First entry, read in show(); each completed second entry is compared against it.
     */
    private String pwd;

    public SettingPwdNextDialog(Context context,int type) {
        this.context = context;
        mType = type;
    }

    public Dialog show() {
        // Needs SettingPwdDialog to have saved the first entry before this runs.
        pwd=SharedPrefereces.getPwd(context);
        // The first entry stays only in memory while this dialog asks for it again.
        SharedPrefereces.removePwd(context);
        pwdList = new ArrayList<>();
        // Uses its own layout, and unlike the first step it starts no entrance animations on its
        // views.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_setting_pwd_next, null);
        PayPwdAdapter adapter=new PayPwdAdapter(context);
        GridView gv= (GridView) view.findViewById(R.id.gv);
        iv_one= (ImageView) view.findViewById(R.id.iv_one);
        iv_two= (ImageView) view.findViewById(R.id.iv_two);
        iv_three= (ImageView) view.findViewById(R.id.iv_three);
        iv_four= (ImageView) view.findViewById(R.id.iv_four);
        iv_five= (ImageView) view.findViewById(R.id.iv_five);
        iv_six= (ImageView) view.findViewById(R.id.iv_six);
        // This object receives all key presses.
        gv.setOnItemClickListener(this);
        gv.setAdapter(adapter);
        Button button= (Button) view.findViewById(R.id.btn_next);
        dialog = new Dialog(context, R.style.custom_dialog);
        // Cancel closes the dialog without posting; since the first entry was removed from storage
        // in show(), it now survives only in the pwd field.
        view.findViewById(R.id.iv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Casts context to Activity, so a non-Activity context throws here.
        WindowManager m = ((Activity)context).getWindowManager();
        m.getDefaultDisplay();
        android.view.Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Fills the screen in both directions, with the window centred.
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
        return dialog;
    }

    public void dismiss() {
        // Skips the call when show() never ran or the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    private TranslateAnimation showAnimotion(){
        TranslateAnimation mShowAction=new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,1.0f,
                Animation.RELATIVE_TO_SELF,0f);
        mShowAction.setDuration(500);
        return mShowAction;
    }
    private TranslateAnimation hiddenAnimotion(){
        TranslateAnimation mHiddenAction=new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_PARENT,-1f,
                Animation.RELATIVE_TO_SELF,0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * Positions 0 to 8 add the digit position + 1, so position 2 adds "3"; presses past six digits
     * are dropped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 9 无操作，10 为数字0，11 为删除
        if (position != 9) {
            if (position == 10) {
                if (pwdList.size()<6) {
                    pwdList.add("0");
                    setVisible();
                    // On the sixth digit the two entries are compared as strings. If they are
                    // equal, the dialog closes and the entry is submitted. If they differ, a toast
                    // says the two entries do not match, pwdList is cleared and all dots are
                    // hidden, and the dialog stays open for a new try.
                    if (pwdList.size()==6){
                        String pwdAgain=pwd();
                        if (pwd.equals(pwdAgain)){
                            dialog.dismiss();
                            http(pwdAgain);
                        }else {
                            ShowDialog.showToa(context,"两次输入密码不相同");
                            pwdList.clear();
                            setVisible();
                        }
                    }
                }
            }else if (position==11){
                // Delete with nothing entered is ignored.
                if (pwdList.size() != 0) {
                    pwdList.remove(pwdList.size() - 1);
                    setVisible();
                }
            }else {if (pwdList.size()<6) {
                // Same compare-and-submit path as the zero key; for example, a first entry of
                // "123456" and a second of "123465" differ, so the dots reset.
                pwdList.add((position + 1) + "");
                setVisible();
                if (pwdList.size()==6){
                    String pwdAgain=pwd();
                    if (pwd.equals(pwdAgain)){
                        dialog.dismiss();
                        http(pwdAgain);
                    }else {
                        ShowDialog.showToa(context,"两次输入密码不相同");
                        pwdList.clear();
                        setVisible();
                    }
                }
            }
            }
        }
    }
    private void http(String pwdAgain) {
        // A loading dialog covers the wait and is closed in both callbacks.
        final LoadingDialog loadingDialog=new LoadingDialog(context);
        loadingDialog.show("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Posts three body fields: the stored login id, the first six characters of what
        // MD5.MD5Encode returns for the entry, and the stored login status. The entered digits go
        // out only in that encoded form.
        params.addBodyParameter("userId", SharedPrefereces.getLogin(context));
        params.addBodyParameter("payPwd", MD5.MD5Encode(pwdAgain).substring(0,6));
        params.addBodyParameter("loginStatus", SharedPrefereces.getLoginStatus(context));
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_SETTING_PAY_PWD, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json=new JSONObject(responseInfo.result);
                    // A success value of 1 shows a success toast, records pay-password status 1
                    // locally and, for type 1, updates AvoidActivity's switch image. A value of
                    // 404 goes to ShowDialog.showExit, and any other value shows a failure toast.
                    int b=json.getInt("success");
                    if (b==1){
                        ShowDialog.showToa(context,"支付密码设置成功");
                        SharedPrefereces.savePayPwdStatus(context,1);
                        if (mType==1){
                            ((AvoidActivity)context).setSwithImg(1);
                        }else if (mType==2){

                        }
                    } else if (b==404) {
                        ShowDialog.showExit(context);
                    }else {
                        ShowDialog.showToa(context,"支付密码设置失败");
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks the success field, is only logged;
                    // the dialogs still close below.
                    e.printStackTrace();
                }
                // Reached after both a parsed and an unparsable response, and closes both dialogs.
                dialog.dismiss();
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure the library's message is shown as a toast and both dialogs
                // close; no status is saved.
                ShowDialog.showToa(context,s);
                dialog.dismiss();
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * The dot display follows the count: N lit dots for N digits and none for 0, so clear()
     * followed by this call resets the row.
     */
    private void setVisible() {
        if (pwdList.size()==1) {
            visibleOne();
        } else if (pwdList.size()==2) {
            visibleTwo();
        }else if (pwdList.size()==3){
            visibleThree();
        }else if (pwdList.size()==4){
            visibleFour();
        }else if (pwdList.size()==5){
            visibleFive();
        }else if (pwdList.size()==6){
            visibleSix();
        }else if (pwdList.size()==0){
            invisible();
        }
    }
    private void visibleOne() {
       iv_one.setVisibility(View.VISIBLE);
        iv_five.setVisibility(View.INVISIBLE);
        iv_four.setVisibility(View.INVISIBLE);
        iv_six.setVisibility(View.INVISIBLE);
        iv_two.setVisibility(View.INVISIBLE);
        iv_three.setVisibility(View.INVISIBLE);
    }

    private void visibleTwo() {
        iv_one.setVisibility(View.VISIBLE);
        iv_two.setVisibility(View.VISIBLE);
        iv_four.setVisibility(View.INVISIBLE);
        iv_six.setVisibility(View.INVISIBLE);
        iv_five.setVisibility(View.INVISIBLE);
        iv_three.setVisibility(View.INVISIBLE);
    }
    private void visibleThree() {
        iv_one.setVisibility(View.VISIBLE);
        iv_two.setVisibility(View.VISIBLE);
        iv_three.setVisibility(View.VISIBLE);
        iv_four.setVisibility(View.INVISIBLE);
        iv_six.setVisibility(View.INVISIBLE);
        iv_five.setVisibility(View.INVISIBLE);
    }
    private void visibleFour() {
        iv_four.setVisibility(View.VISIBLE);
        iv_one.setVisibility(View.VISIBLE);
        iv_two.setVisibility(View.VISIBLE);
        iv_three.setVisibility(View.VISIBLE);
        iv_six.setVisibility(View.INVISIBLE);
        iv_five.setVisibility(View.INVISIBLE);
    }
    private void visibleFive() {
        iv_five.setVisibility(View.VISIBLE);
        iv_four.setVisibility(View.VISIBLE);
        iv_one.setVisibility(View.VISIBLE);
        iv_two.setVisibility(View.VISIBLE);
        iv_three.setVisibility(View.VISIBLE);
        iv_six.setVisibility(View.INVISIBLE);
    }
    private void visibleSix() {
        iv_six.setVisibility(View.VISIBLE);
        iv_five.setVisibility(View.VISIBLE);
        iv_four.setVisibility(View.VISIBLE);
        iv_one.setVisibility(View.VISIBLE);
        iv_two.setVisibility(View.VISIBLE);
        iv_three.setVisibility(View.VISIBLE);
    }
    private void invisible() {
        iv_six.setVisibility(View.INVISIBLE);
        iv_five.setVisibility(View.INVISIBLE);
        iv_four.setVisibility(View.INVISIBLE);
        iv_one.setVisibility(View.INVISIBLE);
        iv_two.setVisibility(View.INVISIBLE);
        iv_three.setVisibility(View.INVISIBLE);
    }
    /**
     * Joins the digits in entry order; for example, ["9","0","1","2","3","4"] gives "901234",
     * which is then compared with pwd.
     */
    private String pwd() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pwdList.size(); i++) {
            sb.append(pwdList.get(i));
        }
        return sb.toString();
    }
}
