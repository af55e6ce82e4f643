/*
 * Displays a limit label passed in the Intent, followed by a fixed 200元 amount. The on-screen back
 * button and the system back key both just finish the screen.
 */
package com.ralteren.easybreakfast.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralteren.easybreakfast.R;

public class LimitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_limit);

        TextView textView = (TextView) findViewById(R.id.textview_limit);
        TextView textViewLimt = (TextView) findViewById(R.id.textview_limttext);
        findViewById(R.id.layout_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView.setText("限额");
        String limit = getIntent().getStringExtra("limit");
        // The "limit" extra is prefixed to the fixed amount; for example, "Daily" gives
        // "Daily:200元    ", and a missing extra gives "null:200元    ".
        textViewLimt.setText(limit + ":200元    ");

    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this activity without calling the superclass method.
        finish();
    }
}
