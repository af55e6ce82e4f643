/*
 * Shows the scan layout and hands itself to the application-wide manager. Views are looked up in
 * onCreate, and the back image closes the screen.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralteren.easybreakfast.R;
import com.ralteren.easybreakfast.frame.MyApplication;

/*
**扫描界面
*/
public class Scan_Activity extends Activity implements View.OnClickListener{
    private ImageView imageView;
    private EditText editText;
    private Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scan);
        MyApplication.getApplicationInstance().getManager().pushOneActivity(this);
        imageView=(ImageView)findViewById(R.id.scan_button_back);
        imageView.setOnClickListener(this);
        editText=(EditText)findViewById(R.id.scan_button_edittext);
        button=(Button)findViewById(R.id.scan_button_scaning);
    }

    @Override
    public void onClick(View view) {
        // Only the back image has this listener, so that is the one case; a click from any other
        // id does nothing.
        switch (view.getId()){
            case R.id.scan_button_back:
                this.finish();
                break;
        }
    }
}
