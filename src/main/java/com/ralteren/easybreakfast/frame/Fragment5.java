/*
 * Shows one of two child pages in a frame: a PaymentFragment under radio1 and a GatheringFragment
 * under radio2. Radio2 opens only for a stored login with merchant status 1; otherwise it opens
 * LoginActivity or a notice dialog and checks radio1 again. The toggle locks the page: it disables
 * both radios, sets the app-wide lock flag and holds a screen-bright wake lock. While the page is
 * locked, any radio event is turned back to the button that matches the page id saved in
 * SharedPrefereces. The two flags ismerchant and skipPaymentReplace let one radio1 event pass
 * without replacing the frame.
 */
package com.ralteren.easybreakfast.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.activity.LoginActivity;
import com.ralteren.easybreakfast.activity.RechargeMoneyActivity;
import com.ralteren.easybreakfast.bean.WasteBook;
import com.ralteren.easybreakfast.http.ToSeviceForStartPayHttp;
import com.ralteren.easybreakfast.keyboard.DialogWidget;
import com.ralteren.easybreakfast.utils.ResultCode;
import com.ralteren.easybreakfast.utils.SetPayPassWordView;
import com.ralteren.easybreakfast.utils.SharedPrefereces;
import com.ralteren.easybreakfast.utils.ShowDialog;
import com.ralteren.easybreakfast.views.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment5 extends Fragment implements View.OnClickListener, ResultCode{
	private RadioGroup mRadioGroup;
	private RadioButton radioButton1,radioButton2;
	/**
	 * When true, a radio1 event does not replace the frame. getWhichFragment sets it only for the
	 * length of its own check() call.
	 */
	boolean skipPaymentReplace=false;
	private TextView textView1;
	private ToggleButton toggleButton1;
	private LinearLayout	layout;
	private View mMainView;
	private FrameLayout framelayout;
	private PaymentFragment paymentFragment;
	private GatheringFragment gatheringFragment;
	private PowerManager.WakeLock wakeLock;
	private DialogWidget mDialogWidget;
	private SetPayPassWordView dialogView =null;
	private MyBroadcast broadcast;
	/**
	 * Set to false after a non-merchant taps radio2. The radio1 event that follows only sets it
	 * back to true, so the frame keeps its current page instead of being replaced.
	 */
	private boolean ismerchant=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater localInflater = getActivity().getLayoutInflater();// 找到布局文件
		// The view is inflated once here rather than in onCreateView, so the same widgets and
		// listeners are returned each time the view is requested. attachToRoot is false, so the
		// ViewPager only supplies layout parameters.
		mMainView = localInflater.inflate( R.layout.fragment5,(ViewGroup)getActivity().findViewById(R.id.viewPager),false);
		framelayout = (FrameLayout)mMainView.findViewById(R.id.fragment2_framelayout);
		layout = (LinearLayout)mMainView.findViewById(R.id.linerarLayout_radio1_fragment2);
		mRadioGroup = (RadioGroup)mMainView.findViewById(R.id.radioGroup_fragment2);       
		mRadioGroup.setOnCheckedChangeListener(new MyOnCheckedChangeListener());     
		radioButton1 = (RadioButton)mMainView.findViewById(R.id.radio1_fragment2);
		radioButton2 = (RadioButton)mMainView.findViewById(R.id.radio2_fragment2);
		toggleButton1 = (ToggleButton)mMainView.findViewById(R.id.togglebutton_radio1_fragment2);
		toggleButton1.setOnCheckedChangeListener(new ToggleOnCheckedChangeListener());
		// The app-wide lock flag starts cleared, so the radios are not blocked by an earlier lock
		// when this page is created.
		MyApplication.getApplicationInstance().setIsLockScreen(false);
		textView1 = (TextView)mMainView.findViewById(R.id.textveiw_radio1_fragment2);
		textView1.setOnClickListener(this);
		registerMyBroadcast();
		 // After 100 ms a new PaymentFragment is put in the frame. Both branches of the page-id
		 // test call the same method.
		 new Handler().postDelayed(new Runnable() {
			 @Override
			public void run() {
			int id2=SharedPrefereces.getWhichPageId(getActivity());
			if(id2==2){
			setDefaultFragment();
			}else{
				setDefaultFragment();
			}
				
			}
		}, 100);	
		 // The list is static, so every instance shares it, and each onCreate replaces it with an
		 // empty list.
		 datas=new ArrayList<WasteBook>();
		//电源管理
		 PowerManager pManager = (PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);   
		 // The wake lock is only created here. The toggle acquires it when the page is locked.
		 // SCREEN_BRIGHT keeps the screen on and bright, and ON_AFTER_RELEASE keeps it lit a
		 // little longer after release.
		 wakeLock = pManager.newWakeLock( ( PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE ), "MyTag" );  
	}
	public static ArrayList<WasteBook> datas;
	/**
	 * The receiver is registered on the activity. onDestroy unregisters it, so the two calls must
	 * stay paired one to one.
	 */
	private void registerMyBroadcast() {
		broadcast = new MyBroadcast();
		
		IntentFilter intentFilter = new IntentFilter();//創建IntentFilter對象  
		intentFilter.addAction("INFORMlOCKSCREEN");
		getActivity().registerReceiver(broadcast,intentFilter);//註冊一個廣播
	}
     
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ResultCode_fragment5_recharge opens recharge with the balance currently held in MyApplication.
		if(resultCode==ResultCode_fragment5_recharge){
			getActivity().startActivity(new Intent(getActivity(),
					RechargeMoneyActivity.class).putExtra("recharge", "recharge")
			.putExtra("money",MyApplication
					.getApplicationInstance().getMoney()));
		}
		
	} 
	 class MyBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("INFORMlOCKSCREEN")){
				
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	// Only merchants (status 1) are switched to radio2 here. The app flag is cleared right after,
	// so the switch happens on one resume only.
	if(SharedPrefereces.getMerchantStatus(getActivity())==1){
		if(MyApplication.getApplicationInstance().isFragment5_shoukuan()){
			mRadioGroup.check(R.id.radio2_fragment2);
			MyApplication.getApplicationInstance().setFragment5_shoukuan(false);
		}
		
	}
	
	}
	
	/**
	 * With no stored login, after 50 ms this puts a fresh PaymentFragment in the frame and checks
	 * radio1. It does this only if a payment page was created before.
	 */
	public void getWhichFragment(){
		String islogin=SharedPrefereces.getLogin(getActivity());
			 
			if(TextUtils.isEmpty(islogin)){
				 new Handler().postDelayed(new Runnable() {
					 @Override
						public void run() {
							if(paymentFragment!=null){
								
						         setDefaultFragment();
								 // Set before check() so the radio1 event skips a second replace,
								 // and cleared after it, so a later radio2 event is not skipped.
								 skipPaymentReplace=true;
						         mRadioGroup.check(R.id.radio1_fragment2);
								 skipPaymentReplace=false;
								}
						
					        }
						}, 50);		
					
			}
}
	/**
	 * 自定义onCheckedChangeListener类实现radio改变后的动作
	 * */
	public class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener
	{
		@Override
		//对应id为选中项作出选择。
		public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
			
			// Each event opens a new transaction. Only the branches that call replace also commit
			// it.
			FragmentManager fm =getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			switch (checkedId) {  
			case R.id.radio1_fragment2: 
				
				// While locked, the saved page id picks the button to check. For id 1 that is
				// radio2, which raises a locked radio2 event. That event checks radio2 again, and
				// check() with the already-checked id raises no further event, so the revert stops
				// there.
				if(MyApplication.getApplicationInstance().isLockScreen()){
					int id=backWhichRadioButton(SharedPrefereces.getWhichPageId(getActivity()));
					mRadioGroup.check(	id);	
				}
				else 	if(ismerchant!=true){
					ismerchant=true;
				}
				else
	    			if(skipPaymentReplace!=true){
	    				// Marks the app as being in payment mode. The gathering branch sets this
	    				// to false.
	    				MyApplication.getApplicationInstance().setGatheringOrPayment(true);
	    				// The cached PaymentFragment is reused. Its arguments are set only when it
	    				// is first created here.
	    				if(paymentFragment==null){
	    	            paymentFragment = new PaymentFragment();
	    				
	    	            Bundle str = new Bundle();	
	    	            str.putString("str", "vvvvvvvv");		
	    	            paymentFragment.setArguments(str);
	    	            
	    				}
	    	            // On the payment page the recharge text is visible and the lock toggle is
	    	            // hidden. The gathering branch swaps the two, so locking is only possible
	    	            // from the gathering page.
	    	            if(textView1.getVisibility()==View.GONE){
	    		    	    textView1.setVisibility(View.VISIBLE);
	    		    	    toggleButton1.setVisibility(View.GONE);
	    		    	}
	    	             transaction.replace(R.id. fragment2_framelayout,paymentFragment);			
	    	             transaction.commit();
	    			}
				break;  
			
			case R.id.radio2_fragment2: 
				if(MyApplication.getApplicationInstance().isLockScreen()){
					// Each locked radio2 event shows the toast and reverts to the saved page.
					ShowDialog.showToa(getActivity(), "请先解锁");
					int id=backWhichRadioButton(SharedPrefereces.getWhichPageId(getActivity()));
					mRadioGroup.check(	id);
				
				}
				else{
					//用来判断登陆状态！未登录直接提醒未登陆！===
				String string=SharedPrefereces.getLogin(getActivity());
				// With no login, LoginActivity is opened with come=fragment5_shoukuan. Checking
				// radio1 then raises a radio1 event that shows the payment page.
				if(TextUtils.isEmpty(string)){
					   startActivity(new Intent(getActivity(),
				     		LoginActivity.class)
				     		.putExtra("paymentFragment", "paymentFragment")
				    		   .putExtra("come", "fragment5_shoukuan"));
				     mRadioGroup.check(R.id.radio1_fragment2);
				}
				else{
					// 1。判断是否为收款人。
		    		if (SharedPrefereces.getMerchantStatus(getActivity())== 1) {
						
						// Merchant status 1 shows the gathering page, reusing the cached fragment
						// once it exists.
						if(gatheringFragment==null){
							  gatheringFragment = new GatheringFragment();
						}
						Bundle str = new Bundle();	
				           str.putString("str", "vvvvvvvv");		
				           gatheringFragment.setArguments(str);
						 transaction.replace(R.id.fragment2_framelayout,gatheringFragment);			
				         transaction.commit(); 
					
					    MyApplication.getApplicationInstance().setGatheringOrPayment(false);
					  if(textView1.getVisibility()==View.VISIBLE){
						    textView1.setVisibility(View.GONE);
						    toggleButton1.setVisibility(View.VISIBLE);
						}
					}
		    		else{
		    			// For a non-merchant, the dialog is shown and ismerchant is set to false
		    			// before check(). The radio1 event that check() raises then only resets
		    			// the flag and leaves the frame as it is.
		    			mDialogWidget =new DialogWidget(getActivity(),getPayPassWordDialog());	
		    			mDialogWidget.show();
		    		    ismerchant=false;
		    		    mRadioGroup.check(R.id.radio1_fragment2);
		    		}
				}
				}
				break;                        
			}
			
		}           
		
	}
	
	/**
	 * 通过当前shardpreferce中值判断哪个radiobutton应该被选中
	 * @param id
	 * @return
	 */
	private int backWhichRadioButton(int id){
		// Maps the saved page id to a button. Id 1 gives radio2; id 2, and any other value such as
		// 0, gives radio1.
		int Rid=R.id.radio1_fragment2;
		if(id==1){
			Rid=R.id.radio2_fragment2;
		}else if (id==2) {
			Rid=R.id.radio1_fragment2;
		}
		return Rid;
		
		
	}
	public PaymentFragment getpaymentFragment(){
		return paymentFragment;
	}
	/**
	 * Always builds a new PaymentFragment and overwrites the cached one. Later radio1 events then
	 * reuse this newer instance.
	 */
	private void setDefaultFragment(){
		
		// 获取fragmentManager
		FragmentManager fm =getFragmentManager();
		// 开启事物
		FragmentTransaction transaction = fm.beginTransaction();
			 paymentFragment  = new PaymentFragment();
	   Bundle str = new Bundle();	
    str.putString("str", "vvvvvvvv");		
    paymentFragment.setArguments(str);
		transaction.replace(R.id.fragment2_framelayout, paymentFragment);		
        transaction.commit();
		
	}
	
	 
	/**
	 * Shows a loading dialog and posts userTel and userId to the URL given as the first parameter.
	 * Depending on the reply, it either checks radio1 again or puts the gathering page in the
	 * frame.
	 */
	public  class  JudgePedlarTask extends AsyncTask<String, Integer, String> {
		private LoadingDialog loading;
		private Context context;
		private String userId;
		private String userPhone;
		private Map<String, String> values;
		
		public JudgePedlarTask(String userId,String userPhone,FragmentActivity context) {
			this.context=context;
			this.userId=userId;
			this.userPhone=userPhone;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			loading = new LoadingDialog(getActivity());
			loading.show("正在加载");
		}
			
			
		@Override
		protected String doInBackground(String... params) { 
			
			// Only params[0] is read. Any exception from the request is printed and leaves a null
			// result.
			String url = params[0];
			String jsonStr=null;;
			// 聲明一個集合存貯鍵值對
			values = new HashMap<String, String>();
			values.put("userTel", userPhone);
			values.put("userId", userId);
			try {
				jsonStr = ToSeviceForStartPayHttp
						.ToSeviceForStartPayHttpMethod(url, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonStr;
		}

		 protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply dismisses the loading dialog, shows a notice and checks radio1
			// again.
			if (TextUtils.isEmpty(result)) {
			// 隱藏進度條
			loading.dismiss();
			ShowDialog.show(getActivity(), "什么也没访问到");
			 mRadioGroup.check(R.id.radio1_fragment2);
			} else {
				// 隱藏進度條
				loading.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(result);
					// A reply without "type" throws JSONException, which is caught below. In that
					// case the loading dialog has already been dismissed and nothing else changes.
					String type = json.getString("type");
					// Type "2" means the user is not a merchant. Any other type, for example "1",
					// shows the gathering page and switches to the lock toggle.
					if (TextUtils.equals(type, "2")) {
					
						ShowDialog.show(getActivity(), "你不是商户，无权操作");
						 mRadioGroup.check(R.id.radio1_fragment2);
					
					} else{
						if(gatheringFragment==null){
							  gatheringFragment = new GatheringFragment();
						}
						// 开启事物
						FragmentManager fm =getFragmentManager();
						FragmentTransaction transaction = fm.beginTransaction();
						    transaction.replace(R.id.fragment2_framelayout,gatheringFragment);			
					         transaction.commit();
			                    MyApplication.getApplicationInstance().setGatheringOrPayment(false);	
					    	   if(textView1.getVisibility()==View.VISIBLE){
					    		    textView1.setVisibility(View.GONE);
					    		    toggleButton1.setVisibility(View.VISIBLE);
					    		}
		            
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	 }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//缓存的rootview需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个mMainView 已经有parent的错误。
	     ViewGroup p = (ViewGroup) mMainView.getParent();  
	// removeAllViewsInLayout clears every child of the old parent, not only mMainView, and does
	// not request a new layout.
	if (p != null) {  
	p.removeAllViewsInLayout();  
	}  
	
		return mMainView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration made in onCreate.
		getActivity().unregisterReceiver(broadcast);
		// A page destroyed while locked releases its screen-on lock.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The text view opens recharge with the balance held in MyApplication. Without a login it
		// opens LoginActivity with come=fragment5_recharge instead.
		case R.id.textveiw_radio1_fragment2:
	//首先判断是否登陆！===	
			String islogin=SharedPrefereces.getLogin(getActivity());
			if(TextUtils.isEmpty(islogin)){
	    		// 进入登陆界面....	
	    		startActivity(new Intent(getActivity(),
	    				LoginActivity.class).putExtra("come", "fragment5_recharge")
	    				.putExtra("paymentFragment", "paymentFragment"));
			}else{
		    	 getActivity().startActivity(new Intent(getActivity(),
    						RechargeMoneyActivity.class)
    						.putExtra("recharge", "recharge")
    				.putExtra("money",MyApplication
    						.getApplicationInstance().getMoney()));
		    	
			}
			break;                           
		default:
			break;
		}

	}

	private View getPayPassWordDialog() {	
		 // Builds the notice shown to non-merchants: the text comes from
		 // R.string.mopac_expressway, button gets an empty label and button1 gets "确定". Both the
		 // sure and cancel callbacks dismiss the widget and set it to null, so the next
		 // non-merchant tap builds a new one.
		 dialogView= new SetPayPassWordView("",getActivity(),new SetPayPassWordView.OnPayPassWordListener() {
							@Override
							public void onSure() {			
								mDialogWidget.dismiss();
								mDialogWidget = null;
							}
							@Override
							public void onCreatText(TextView text, Button button1,
									Button button) {			
							text.setText(getResources().getString(R.string.mopac_expressway));
							button.setText("");
							button1.setText("确定");
							}
							@Override
							public void onCancel() {
								 mDialogWidget.dismiss();
								 mDialogWidget = null;
							}
						
							});
return dialogView.getView();
}
	
		private class  ToggleOnCheckedChangeListener implements  CompoundButton.OnCheckedChangeListener{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Setting the toggle to the state it already has raises no new change event, so
				// this call does not call the listener again.
				toggleButton1.setChecked(isChecked);
				if(isChecked==true){
	             	// 锁定界面，保持屏幕常亮
					radioButton1.setEnabled(false);
					radioButton2.setEnabled(false);
					MyApplication.getApplicationInstance().setIsLockScreen(true);
					wakeLock.acquire(); 
				}else{
					radioButton1.setEnabled(true);
					radioButton2.setEnabled(true);
					MyApplication.getApplicationInstance().setIsLockScreen(false);
					// 解锁时释放屏幕常亮
					if (wakeLock != null) {		
						wakeLock.release();
					}
					
				}
				
			}       
		}
}
