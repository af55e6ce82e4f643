/*
 * Shows a full-screen dialog with a keypad grid and six indicator dots, and collects a six-digit
 * password one key press at a time. show() builds the view, keeps references to the dots and
 * registers this object as the grid's click listener. onItemClick then adds or removes digits in
 * pwdList and calls setVisible(), so the number of lit dots matches the number of digits. When the
 * sixth digit arrives the dialog closes and, for type 1, the joined digits go to the hosting
 * AvoidActivity. show() must run before any key press, since it creates pwdList and the dots.
 */
package com.ralteren.easybreakfast.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.LinearLayout;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.activity.AvoidActivity;
import com.ralteren.easybreakfast.adapter.PayPwdAdapter;

import java.util.ArrayList;
import java.util.List;

public class InputPwdDialog implements AdapterView.OnItemClickListener {
    private Dialog dialog;
    private Context context;
    /**
     * Digits entered so far, as one-character strings in entry order; every add is guarded by a
     * size check, so the size stays between 0 and 6.
     */
    private List<String> pwdList;
    private ImageView iv_six;
    private ImageView iv_five;
    private ImageView iv_four;
    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_three;
    /**
     * Type 1 ties the dialog to AvoidActivity: completion calls its setPwd, and cancelling also
     * finishes the Activity. Other values only close the dialog.
     */
    private int mType;

    public InputPwdDialog(Context context,int type) {
        this.context = context;
        mType = type;
    }

    public Dialog show() {
        // A fresh list on each show(), so reopening starts from zero digits.
        pwdList = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_setting_pwd, null);
        LinearLayout layout_pwd= (LinearLayout) view.findViewById(R.id.layout_intput_pwd);
        PayPwdAdapter adapter=new PayPwdAdapter(context);
        GridView gv= (GridView) view.findViewById(R.id.gv);
        // Both panels animate in over 500 ms: the dot row drops from one parent height above, and
        // the keypad rises from one of its own heights below.
        layout_pwd.startAnimation(hiddenAnimotion());
        layout_pwd.setVisibility(View.VISIBLE);
        gv.startAnimation(showAnimotion());
        gv.setVisibility(View.VISIBLE);
        iv_one= (ImageView) view.findViewById(R.id.iv_one);
        iv_two= (ImageView) view.findViewById(R.id.iv_two);
        iv_three= (ImageView) view.findViewById(R.id.iv_three);
        iv_four= (ImageView) view.findViewById(R.id.iv_four);
        iv_five= (ImageView) view.findViewById(R.id.iv_five);
        iv_six= (ImageView) view.findViewById(R.id.iv_six);
        // This object handles every key press; see onItemClick for how grid positions map to keys.
        gv.setOnItemClickListener(this);
        gv.setAdapter(adapter);
        Button button= (Button) view.findViewById(R.id.btn_next);
        dialog = new Dialog(context, R.style.custom_dialog);
        // Cancel closes the dialog; with type 1 it also finishes the hosting Activity, so context
        // must be an Activity in that case.
        view.findViewById(R.id.iv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mType==1){
                    ((Activity)context).finish();
                }
            }
        });
        dialog.setContentView(view);
        // Touches outside do not close it, which leaves the cancel icon and a full six-digit entry
        // as the ways out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Casts context to Activity, so show() requires an Activity context or throws
        // ClassCastException.
        WindowManager m = ((Activity)context).getWindowManager();
        m.getDefaultDisplay();
        android.view.Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Stretches the shown window to fill the screen in both directions; the changed attributes
        // take effect through setAttributes below.
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
        return dialog;
    }

    public void dismiss() {
        // Lets dismiss() run before show() or a second time without acting on a null or already
        // closed dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Positions 0 to 8 add the digit position + 1; for example, position 4 adds "5". The remaining
     * positions are handled as the note below says.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 9 无操作，10 为数字0，11 为删除
        if (position != 9) {
            if (position == 10) {
                // Presses are dropped once six digits are held, so the list never grows past six.
                if (pwdList.size()<6) {
                    pwdList.add("0");
                    setVisible();
                    // Completion closes the dialog before the value is handed on. With type 1 the
                    // context must be an AvoidActivity, or the cast throws.
                    if (pwdList.size()==6){
                        dialog.dismiss();
                        String pwd=pwd();
                        if (mType==1) {
                            ((AvoidActivity)context).setPwd(pwd);
                        }
                    }
                }
            }else if (position==11){
                // Delete on an empty list does nothing; otherwise the last digit is removed and
                // setVisible() hides its dot.
                if (pwdList.size() != 0) {
                    pwdList.remove(pwdList.size() - 1);
                    setVisible();
                }
            }else {if (pwdList.size()<6) {
                // Same cap and completion path as the zero key; for example, position 0 adds "1".
                pwdList.add((position + 1) + "");
                setVisible();
                if (pwdList.size()==6){
                    dialog.dismiss();
                    String pwd=pwd();
                    if (mType==1) {
                        ((AvoidActivity)context).setPwd(pwd);
                    }
                }
            }
            }
        }
    }
    /**
     * Slides a view up from one of its own heights below its resting place to that place over 500
     * ms.
     */
    private TranslateAnimation showAnimotion(){
        TranslateAnimation mShowAction=new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,1.0f,
                Animation.RELATIVE_TO_SELF,0f);
        mShowAction.setDuration(500);
        return mShowAction;
    }
    /**
     * Slides a view down from one parent height above its resting place to that place over 500 ms.
     */
    private TranslateAnimation hiddenAnimotion(){
        TranslateAnimation mHiddenAction=new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_PARENT,-1f,
                Animation.RELATIVE_TO_SELF,0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }
    public String setPwd(String pwd){
        return pwd;
    }
    /**
     * Redraws the dots from the current count: each visibleN shows the first N dots and hides the
     * rest, and a count of 0 hides all. For example, deleting from three digits to two calls
     * visibleTwo, which hides iv_three.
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
     * Joins the digits in entry order; for example, ["1","0","5","2","8","3"] gives "105283".
     */
    private String pwd() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pwdList.size(); i++) {
            sb.append(pwdList.get(i));
        }
        return sb.toString();
    }
}
