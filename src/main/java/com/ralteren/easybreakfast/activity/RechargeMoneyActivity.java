/*
 * Lets the user pick a preset top-up amount from a grid or type one, then hands it to
 * Recharge_Activity. initData builds four presets (50, 100, 200, 300) and reads the optional
 * "recharge" and "money" extras. initViews binds the grid adapter to the shared mInts selection
 * list and prefills the field with "50". A grid tap updates both the selection and the field. The
 * confirm button checks the field, starts Recharge_Activity with the amount under
 * "money_recharge", passes the incoming extras on when recharge is "recharge", and finishes.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.adapter.RechargeMoneyAdapter;
import com.ralteren.easybreakfast.bean.RechargeMoney;
import com.ralteren.easybreakfast.frame.MyApplication;
import com.ralteren.easybreakfast.utils.ShowDialog;

import java.util.ArrayList;

public class RechargeMoneyActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView gridView;
    private RechargeMoneyAdapter adapter;
    private EditText et_money;
    private String payMoney;
    /**
     * Positions of the selected grid tiles. The adapter receives this same list, and it starts as
     * [0] to match the prefilled "50".
     */
    private ArrayList<Integer> mInts;
    private ArrayList<RechargeMoney> mList;
    private String recharge;
    private String money;
    private TextView tv_money;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge_money);
        MyApplication.getApplicationInstance().getManager()
                .pushOneActivity(this);
        initData();
        initViews();
    }

    private void initData() {
        mInts = new ArrayList<>();
        mInts.add(0);
        mList = new ArrayList<>();
        // Parallel arrays: moneyName[i] is the label for moneys[i]. The loop runs to
        // moneyName.length, so both arrays must keep the same length.
        String[] moneyName = new String[]{"50元", "100元", "200元", "300元"};
        int[] moneys = new int[]{50, 100, 200, 300};
        for (int i = 0; i < moneyName.length; i++) {
            RechargeMoney rechargeMoney = new RechargeMoney();
            rechargeMoney.setMoney(moneys[i]);
            rechargeMoney.setRechargeMoney(moneyName[i]);
            mList.add(rechargeMoney);
        }
        // money is read only in the "recharge" flow. With no "recharge" extra at all, both fields
        // become "" so the later equals checks have a non-null receiver.
        if(getIntent().hasExtra("recharge")){
            recharge=getIntent().getStringExtra("recharge");
            if(recharge.equals("recharge")){
                money=getIntent().getStringExtra("money");
            }
        }else{
            recharge="";
            money="";
        }

    }

    private void initViews() {
        tv_money=(TextView)findViewById(R.id.tv_money);
        tv_money.setText(MyApplication.getApplicationInstance().getMoney() + "元");
        et_money = (EditText) findViewById(R.id.et_moeny);
        // The watcher is attached before the "50" prefill. That prefill does not start with "00",
        // so it is left unchanged.
        et_money.addTextChangedListener(textWatcher);
        et_money.setText("50");
        gridView = (GridView) findViewById(R.id.gv);
        gridView.setOnItemClickListener(this);
        findViewById(R.id.layout_left).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        adapter = new RechargeMoneyAdapter(mList, this);
        adapter.setInts(mInts);
        gridView.setAdapter(adapter);
    }

    // Strips a redundant leading zero when the input starts with "00"
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Example: "005" becomes "05". The setText call fires onTextChanged again, which sees
            // "05" and stops. The cursor is then moved to the end.
            if (et_money.getText().toString().length() >= 2 && et_money.getText().toString().substring(0, 2).equals("00")) {
                et_money.setText(et_money.getText().toString().substring(1, et_money.getText().toString().length()));
                et_money.setSelection(et_money.getText().toString().length());
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_left:
                finish();
                break;
            case R.id.btn_sure:
                payMoney = et_money.getText().toString().trim();
                if (TextUtils.isEmpty(payMoney)) {
                    ShowDialog.showToa(this, "请输入正确金额");
                    return;
                }
                // Rejects "0", "0.0", a lone "." and the like. The boxed Double is unboxed for
                // the == 0 comparison.
                Double s=payMoney.equals(".") ? 0 : Double.parseDouble(payMoney);
                if(s==0){
                    ShowDialog.showToa(this,"请输入正确金额");
                    return;
                }
                Intent intent=new Intent();
                intent.setClass(this,Recharge_Activity.class);
                // The incoming extras are forwarded only in the "recharge" flow. The typed amount
                // is sent in every case, as "money_recharge".
                if(recharge.equals("recharge")){
                    intent.putExtra("recharge",recharge);
                    intent.putExtra("money",money);

                }
                intent.putExtra("money_recharge", et_money.getText().toString().trim());
                startActivity(intent);
                // Finishing here leaves this screen off the back stack, so backing out of
                // Recharge_Activity does not return to it.
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // mInts never holds more than one position. Tapping the selected tile again empties it
        // through remove(0); tapping another tile replaces it. Either way the field takes that
        // tile's amount, e.g. position 2 gives "200".
        if (mInts.contains(position)) {
            mInts.remove(0);
        } else {
            mInts.clear();
            mInts.add(position);
        }
        et_money.setText(mList.get(position).getMoney()+"");
        et_money.setSelection(et_money.getText().toString().length());
        // The list is handed over again and the adapter notified, so the grid redraws its
        // highlight.
        adapter.setInts(mInts);
        adapter.notifyDataSetChanged();
    }
}
