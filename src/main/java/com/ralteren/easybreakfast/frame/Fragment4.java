/*
 * Drives the "mine" page. It shows login state, the balance with a show/hide toggle, points and an
 * insurance banner, and sends taps to other activities. Logged-out users are sent to LoginActivity
 * first, and onActivityResult continues the chosen action from the returned result code. userinfo
 * posts the user id from a background thread; its success callback forwards the raw body to
 * mHandler, which parses it, saves fields to SharedPrefereces, updates the views and caches the
 * balance in MyApplication. The parity of status (even hides, odd shows) is shared by initViews,
 * onResume, onClick and the handler.
 */
package com.ralteren.easybreakfast.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.activity.AboutActivity;
import com.ralteren.easybreakfast.activity.Bill_Activity;
import com.ralteren.easybreakfast.activity.CertificationActivity;
import com.ralteren.easybreakfast.activity.CertificationFinishedActivity;
import com.ralteren.easybreakfast.activity.LoginActivity;
import com.ralteren.easybreakfast.activity.RechargeMoneyActivity;
import com.ralteren.easybreakfast.activity.Recharge_Activity;
import com.ralteren.easybreakfast.activity.SafeActivity;
import com.ralteren.easybreakfast.activity.SettingActivity;
import com.ralteren.easybreakfast.activity.UserInfoActivity;
import com.ralteren.easybreakfast.activity.Withdraw_Activity;
import com.ralteren.easybreakfast.bean.Certification;
import com.ralteren.easybreakfast.bean.UserInfo;
import com.ralteren.easybreakfast.utils.ConstantUrl;
import com.ralteren.easybreakfast.utils.ResultCode;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.views.CircleImageView;
import com.ralteren.easybreakfast.views.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义mine fragment类
 */
public class Fragment4 extends Fragment implements View.OnClickListener, ResultCode {

    // ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝控件＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    private View mMainView;
    private ImageView iv_withdraw, iv_recharge, iv_bill;
    private TextView tv_login;
    private TextView tv_yue;
    private ImageView iv_show;
    private TextView tv_discount;
    private LinearLayout layout_discount_num;
    private TextView tv_safe_insurance;
    private LinearLayout layout_insurance_safe;

    // ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝参数＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    private CircleImageView imageView;
    /**
     * Cached from the last successful user-info load and passed to UserInfoActivity as extras;
     * headImg becomes "" when the response has no head image.
     */
    private String headImg;
    private String username;
    private String mon;
    /**
     * Login id read from preferences; null or empty means logged out. It is re-read in onCreate,
     * onResume and at the start of each userinfo request, because other activities change the
     * login.
     */
    private String userId;
    /**
     * Persisted parity flag for the balance display. A toggle moves it by one and saves it, so a
     * stored 4 alternates 4 (hidden) → 5 (shown) → 4.
     */
    private int status;

    // ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝其他＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Filled from the obj of an arg1 == 3 message. While it equals "paymentFragment", each
     * successful load forwards the balance to the payment handler, and nothing shown here clears
     * it.
     */
    private String whichpage = "";  //返回的界面
    /**
     * Shared loading dialog: userinfo shows it, and the handler or the failure callback dismisses
     * it.
     */
    private LoadingDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The layout is inflated once, here, with attachToRoot false, and onCreateView returns
        // this same view each time; the viewPager lookup only supplies layout parameters.
        mMainView = inflater.inflate(R.layout.fragment4, (ViewGroup) getActivity().findViewById(R.id.viewPager), false);
        // Registers mHandler with the application so other screens can post refresh messages; the
        // field initializer has already created it before onCreate runs.
        MyApplication.getApplicationInstance().setmHandler(mHandler);
        userId = SharedPrefereces.getLogin(getActivity());
        // Read before initViews, which picks the balance icon and text from its parity.
        status = SharedPrefereces.getStatus(getActivity());
        initViews();
        // "".equals(null) is false, so the explicit null check is what keeps a missing id from
        // triggering a load; the fetch runs only when logged in.
        if (!("").equals(userId) && userId != null) {
            userinfo();
        }
    }

    private void initViews() {
        //优惠券数量
        layout_discount_num = (LinearLayout) mMainView.findViewById(R.id.layout_discount_num);
        //保险状态
        layout_insurance_safe = (LinearLayout) mMainView.findViewById(R.id.layout_insurance_safe);
        tv_safe_insurance = (TextView) mMainView.findViewById(R.id.tv_safe_insurance);
        iv_show = (ImageView) mMainView.findViewById(R.id.iv_show);
        tv_yue = (TextView) mMainView.findViewById(R.id.tv_yue);
        tv_discount = (TextView) mMainView.findViewById(R.id.tv_discount);
        iv_show.setOnClickListener(this);
        //true 为未登陆状态
        if (TextUtils.isEmpty(SharedPrefereces.getLogin(getActivity()))) {
            // Hides the toggle, points and insurance rows until a successful load makes them
            // visible in the handler.
            tv_yue.setText("余额");
            iv_show.setVisibility(View.INVISIBLE);
            layout_discount_num.setVisibility(View.INVISIBLE);
            layout_insurance_safe.setVisibility(View.INVISIBLE);
        } else {
            iv_show.setVisibility(View.VISIBLE);
            //偶数表示隐藏余额
            if (status % 2 == 0) {
                iv_show.setImageResource(R.drawable.mine_yue_unshow);
                tv_yue.setText("余额:****");
            } else {
                iv_show.setImageResource(R.drawable.mine_show);
                // No balance has loaded yet, so 0.0 is a placeholder that onResume or the handler
                // replaces.
                tv_yue.setText("余额:￥0.0");
            }
        }

        // Created before onCreate calls userinfo, which shows this dialog straight away.
        mDialog = new LoadingDialog(getActivity());
        imageView = (CircleImageView) mMainView.findViewById(R.id.fragment4_registration_debarkation);
        imageView.setOnClickListener(this);
        iv_withdraw = (ImageView) mMainView.findViewById(R.id.fragment4_withdraw_button);
        iv_withdraw.setOnClickListener(this);
        iv_recharge = (ImageView) mMainView.findViewById(R.id.fragment4_recharge_button);
        iv_recharge.setOnClickListener(this);
        iv_bill = (ImageView) mMainView.findViewById(R.id.fragment4_bill_button);
        iv_bill.setOnClickListener(this);
        mMainView.findViewById(R.id.iv_setting).setOnClickListener(this);
        tv_login = (TextView) mMainView.findViewById(R.id.tv_login);
        mMainView.findViewById(R.id.layout_about).setOnClickListener(this);
        mMainView.findViewById(R.id.layout_setting).setOnClickListener(this);
        mMainView.findViewById(R.id.layout_certification).setOnClickListener(this);
        mMainView.findViewById(R.id.layout_safe).setOnClickListener(this);
        mMainView.findViewById(R.id.layout_yue).setOnClickListener(this);
        mMainView.findViewById(R.id.iv_show).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The same view object is returned on every call, so it may still sit in an earlier
        // container. Clearing that parent's children detaches it, because Android refuses to add a
        // view that already has a parent.
        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mMainView;
    }

    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name for Umeng page analytics.
        MobclickAgent.onPageEnd("Fragment4");
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Fragment4");
        // Picks up a login or logout that happened in another activity while this page was paused.
        userId = SharedPrefereces.getLogin(getActivity());
        // Balance cached by the handler after each load and reset to "0.0" on logout.
        String money = MyApplication.getApplicationInstance().getMoney();
        // The logged-out branch only resets the text; the visibility of the other rows is left as
        // it was.
        if (TextUtils.isEmpty(userId)) {
            tv_yue.setText("余额");
        } else {
            //偶数表示隐藏余额
            if (status % 2 == 0) {
                iv_show.setImageResource(R.drawable.mine_yue_unshow);
                tv_yue.setText("余额:****");
            } else {
                iv_show.setImageResource(R.drawable.mine_show);
                if (money == null || money.equals("null")) {
                    tv_yue.setText("余额:￥0.0");
                } else {
                    tv_yue.setText("余额:￥" + money);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is configured by whichever case matches; ids not listed start nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            //关于
            case R.id.layout_about:
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_show:
                // The toggle does nothing while logged out.
                if (!TextUtils.isEmpty(userId)) {
                    if (status % 2 == 0) {
                        // Moving to an odd value shows the balance; the saved value lets later
                        // onCreate and onResume calls restore the choice.
                        status++;
                        SharedPrefereces.saveStatus(getActivity(), status);
                        iv_show.setImageResource(R.drawable.mine_show);
                        // The cached balance can still be null, or the text "null", before the first
                        // user-info load.
                        if (MyApplication.getApplicationInstance().getMoney() == null || MyApplication.getApplicationInstance().getMoney().equals("null"))
                            tv_yue.setText("余额:￥0.0");
                        else
                            tv_yue.setText("余额:￥" + MyApplication.getApplicationInstance().getMoney());
                    } else {
                        status--;
                        SharedPrefereces.saveStatus(getActivity(), status);
                        iv_show.setImageResource(R.drawable.mine_yue_unshow);
                        tv_yue.setText("余额:****");
                    }
                }
                break;
            // 登陆 个人信息
            case R.id.fragment4_registration_debarkation:
                // Logged-out taps open LoginActivity with request code 100 and a "come" extra
                // naming the source; the result code the login page returns then selects the
                // follow-up in onActivityResult.
                if (("").equals(userId) || userId == null) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("come", "img");
                    startActivityForResult(intent, 100);
                } else {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    intent.putExtra("headImg", headImg);
                    intent.putExtra("username", username);
                    // The request code is never examined in onActivityResult; only result codes
                    // decide what happens next.
                    startActivityForResult(intent, 1);
                }
                break;
            // 充值
            case R.id.fragment4_recharge_button:
                if (("").equals(userId) || userId == null) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("come", "recharge");
                    startActivityForResult(intent, 100);
                } else {
                    intent.setClass(getActivity(), RechargeMoneyActivity.class);
                    // Recharge success returns result code 300, which reloads the user info.
                    startActivityForResult(intent, 300);
                }
                break;
            // 提现
            case R.id.fragment4_withdraw_button:
                if (!TextUtils.isEmpty(userId)) {
                    // A stored merchant status of 2 blocks withdrawal with a toast; the handler
                    // writes this value only when userType is 1.
                    if (SharedPrefereces.getMerchantStatus(getActivity()) == 2) {
                        ShowDialog.showToa(getActivity(), "您不是商户不能提现");
                    } else {
                        intent.setClass(getActivity(), Withdraw_Activity.class);
                        // Passes the cached balance string as it is, including null or "null".
                        intent.putExtra("money", MyApplication.getApplicationInstance().getMoney());
                        startActivity(intent);
                    }
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("come", "withdraw");
                    startActivityForResult(intent, 100);
                }
                break;
            // 账单
            case R.id.fragment4_bill_button:
                if (TextUtils.isEmpty(userId)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("come", "bill");
                    startActivityForResult(intent, 100);
                } else {
                    // Started directly with no result expected back.
                    getActivity().startActivity(new Intent(getActivity(), Bill_Activity.class));
                }
                break;
            // Same toggle as the eye icon, so tapping the whole balance row also flips the
            // display.
            case R.id.layout_yue:
                if (!TextUtils.isEmpty(userId)) {
                    if (status % 2 == 0) {
                        status++;
                        SharedPrefereces.saveStatus(getActivity(), status);
                        iv_show.setImageResource(R.drawable.mine_show);
                        if (MyApplication.getApplicationInstance().getMoney() == null || MyApplication.getApplicationInstance().getMoney().equals("null"))
                            tv_yue.setText("余额:￥0.0");
                        else
                            tv_yue.setText("余额:￥" + MyApplication.getApplicationInstance().getMoney());
                    } else {
                        status--;
                        SharedPrefereces.saveStatus(getActivity(), status);
                        iv_show.setImageResource(R.drawable.mine_yue_unshow);
                        tv_yue.setText("余额:****");
                    }
                }
                break;
            case R.id.layout_certification:
                if (!TextUtils.isEmpty(userId)) {
                    // The certification page is chosen from the server's answer rather than opened
                    // directly.
                    httpCertification();
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("come", "certification");
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.layout_safe:
                if (!TextUtils.isEmpty(userId)) {
                    intent.setClass(getActivity(), SafeActivity.class);
                    startActivityForResult(intent, 100);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("come", "safe");
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.layout_setting:
                if (!TextUtils.isEmpty(userId)) {
                    intent.setClass(getActivity(), SettingActivity.class);
                    // Request code 200; logging out from settings comes back as result code 200.
                    startActivityForResult(intent, 200);
                } else {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("come", "setting");
                    startActivityForResult(intent, 100);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode alone, so any activity started from here that returns one of
        // these codes triggers the matching branch.
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent();
        // userinfo re-reads the stored login on its worker thread, so the id just saved by the
        // login page is used.
        if (resultCode == 100) {//从登录页返回
            userinfo();
        } else if (resultCode == 200) {//设置页点击退出
            // Logout restores the logged-out look set up in initViews and resets the cached
            // balance; the userId field is refreshed in the onResume that follows.
            MyApplication.getApplicationInstance().setMoney("0.0");
            tv_login.setText("登录/注册");
            tv_yue.setText("余额");
            iv_show.setVisibility(View.INVISIBLE);
            layout_discount_num.setVisibility(View.INVISIBLE);
            layout_insurance_safe.setVisibility(View.INVISIBLE);
            imageView.setImageResource(R.mipmap.login_icon);
        } else if (resultCode == 300) {//充值成功
            userinfo();
        } else if (resultCode == 500) {//提现成功
            userinfo();
        } else if (resultCode == ResultCode_RECHARGE) {//从充值按钮过来的充值
            intent.setClass(getActivity(), Recharge_Activity.class);
            startActivityForResult(intent, 300);
        } else if (resultCode == ResultCode_WITHDRAW) {//从提现按钮过来的提现
            // Reloads the user info before showing the same merchant-status refusal as onClick.
            if (SharedPrefereces.getMerchantStatus(getActivity()) == 2) {
                userinfo();
                ShowDialog.showToa(getActivity(), "您不是商户不能提现");
            } else {
                intent.setClass(getActivity(), Withdraw_Activity.class);
                intent.putExtra("money", MyApplication.getApplicationInstance().getMoney());
                startActivityForResult(intent, 100);
            }
        } else if (resultCode == ResultCode_BILL) {    //账单
            intent.setClass(getActivity(), Bill_Activity.class);
            startActivityForResult(intent, 100);
        } else if (resultCode == ResultCode_CERTIFICATION) {    //认证
            httpCertification();

        } else if (resultCode == ResultCode_SAFE) {//安全
            intent.setClass(getActivity(), SafeActivity.class);
            startActivityForResult(intent, 100);
        } else if (resultCode == ResultCode_SETTING) {//设置
            intent.setClass(getActivity(), SettingActivity.class);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * 个人信息
     */
    public void userinfo() {
        // The dialog is shown on the calling thread; only the request setup runs on the new
        // thread.
        mDialog.show("正在加载中...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Reads the stored id again so a login that has just completed is sent.
                userId = SharedPrefereces.getLogin(getActivity());
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addBodyParameter("userId", userId);
                params.addBodyParameter("loginStatus", SharedPrefereces.getLoginStatus(getActivity()));
                httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_USERINFO, params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The view work is left to mHandler: the body goes over as obj with arg1
                        // left at 0, so the handler takes its parse branch rather than the refresh
                        // branch.
                        Message message = new Message();
                        message.obj = responseInfo.result;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the dialog closes and the library message is toasted; the
                        // views keep their previous data.
                        mDialog.dismiss();
                        ShowDialog.showToa(getActivity(), msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Looks up the same balance TextView as tv_yue from the inflated layout, for callers outside
     * this class to update.
     */
    public TextView getpaymentFragment() {
        TextView text = (TextView) mMainView.findViewById(R.id.tv_yue);
        return text;

    }

    //信息认证
    private void httpCertification() {
        // A separate local dialog, dismissed at the start of both callbacks.
        LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The user is identified by the stored phone number rather than by userId.
        params.addBodyParameter("userTel", SharedPrefereces.getPhone(getActivity()));
        params.addBodyParameter("loginStatus", SharedPrefereces.getLoginStatus(getActivity()));
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUrl.URL_CERTIFICATION_INFO, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // 0 opens the certification form, 1 opens the finished page with the parsed
                    // data, 2 shows a network toast and 404 shows the exit dialog; any other value
                    // does nothing.
                    int success = jsonObject.getInt("success");
                    Intent intent = new Intent();
                    if (success == 0) {//未认证
                        intent.setClass(getActivity(), CertificationActivity.class);
                        startActivityForResult(intent, 100);
                    } else if (success == 2) {// 请求失败
                        ShowDialog.showToa(getActivity(), "网络异常");
                    } else if (success == 1) {
                        Gson gson = new Gson();
                        // Only the "data" member is parsed; putExtra requires Certification to be
                        // Serializable or Parcelable for this call to compile.
                        Certification certification = gson.fromJson(jsonObject.getString("data"), Certification.class);
                        intent.setClass(getActivity(), CertificationFinishedActivity.class);
                        intent.putExtra("certification", certification);
                        startActivityForResult(intent, 100);
                    } else if (success == 404) {
                        ShowDialog.showExit(getActivity());
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; the dialog has already been dismissed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ShowDialog.showToa(getActivity(), msg);
            }
        });
    }

    // ==========================消息机制===============================
    private Handler mHandler = new Handler() {
        // Handles two kinds of message: arg1 == 3 is a refresh request whose obj names the
        // requesting page, and any other message carries the user-info response string in obj.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The application still holds this handler once the page is gone; it then does nothing.
            if (getActivity() == null) {
                return;
            }
            if (msg.arg1 == 3) {
                // The page name is kept so that the load started next can forward the balance
                // back.
                whichpage = (String) msg.obj;
                userinfo();
            } else {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The success code is read first; the full body is mapped to UserInfo only
                    // when it is 1.
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                        SharedPrefereces.savePayPwdStatus(getActivity(), userInfo.getPayPwdStatus());
                        SharedPrefereces.saveInsuranceStatus(getActivity(), userInfo.getInsurance());
                        // Merchant name, image and status are saved only for userType 1; other
                        // types leave the earlier stored values unchanged.
                        int userType = userInfo.getUserType();
                        if (userType == 1) {
                            SharedPrefereces.saveMerchantName(getActivity(), userInfo.getMerchantName());
                            SharedPrefereces.saveMerchantImage(getActivity(), userInfo.getMerchantImage());
                            SharedPrefereces.saveMerchantStatus(getActivity(), userInfo.getUserType());
                        }
                        SharedPrefereces.saveFreeStatus(getActivity(),userInfo.getFreeStatus());
                        SharedPrefereces.saveFreeMoney(getActivity(),userInfo.getFreeMoney());

                        // Falls back to the phone number as the displayed name when the user name
                        // is empty.
                        if (TextUtils.isEmpty(userInfo.getUserName())) {
                            tv_login.setText(userInfo.getUserTel());
                        } else {
                            tv_login.setText(userInfo.getUserName());
                        }
                        //安全状态 1表示已保护
                        if (userInfo.getInsurance() == 1) {
                            // An insurance value of 1 removes the banner entirely (GONE); any
                            // other value shows the offer text.
                            layout_insurance_safe.setVisibility(View.GONE);
                        } else {
                            layout_insurance_safe.setVisibility(View.VISIBLE);
                            tv_safe_insurance.setText("开通账号安全险，享10万保障");
                        }
                        // Points are cached in the application as well as shown in the discount
                        // row, which becomes visible here.
                        MyApplication.getApplicationInstance().setIntegral(userInfo.getIntegral());
                        tv_discount.setText(userInfo.getIntegral());
                        layout_discount_num.setVisibility(View.VISIBLE);
                        username = userInfo.getUserName();
                        mon = userInfo.getMoney();
                        if (userInfo.getHeadImg() != null) {
                            headImg = userInfo.getHeadImg();
                            imageLoader.displayImage(headImg, imageView);
                        } else {
                            // With no head image, the circle keeps whatever image it already
                            // shows.
                            headImg = "";
                        }
                        iv_show.setVisibility(View.VISIBLE);
                        // Uses the same parity rule as initViews and onResume; the shown branch
                        // prints the freshly loaded amount.
                        if (status % 2 == 0) {
                            iv_show.setImageResource(R.drawable.mine_yue_unshow);
                            tv_yue.setText("余额:****");
                        } else {
                            iv_show.setImageResource(R.drawable.mine_show);
                            tv_yue.setText("余额:￥" + userInfo.getMoney());
                        }
                        // When the refresh was requested by "paymentFragment", the balance goes to
                        // the application's payment handler as an arg1 4 message.
                        if (TextUtils.equals("paymentFragment", whichpage)) {
                            Message message = new Message();
                            message.arg1 = 4;
                            message.obj = userInfo.getMoney();
                            MyApplication.getApplicationInstance().getPayHanler().sendMessage(message);
                        }
                        // Caching the balance lets onResume, the toggles and the withdraw extra
                        // show it without another request.
                        MyApplication.getApplicationInstance().setMoney(userInfo.getMoney());
                        mDialog.dismiss();
                    } else if (success == 404) {
                        mDialog.dismiss();
                        // 404 closes the dialog and shows the exit dialog; other codes toast a
                        // query failure.
                        ShowDialog.showExit(getActivity());
                    } else {
                        ShowDialog.showToa(getActivity(), "数据查询失败");
                        mDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // On malformed JSON only the stack trace is printed.
                    e.printStackTrace();
                }
            }
        }
    };
}
