/*
 * Offers two choices and records the pick in the "isJKB" preference. The first sets it to "true",
 * opens RegisterForJKBActivity and finishes, so back does not return here. The second sets "false"
 * and only shows a coming-soon toast, leaving the user on this screen.
 */
package com.dorterix.institute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorterix.institute.network.AppUtils;

public class ChooseActivity extends RiseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);

        findViewById(R.id.jkbank_tv).setOnClickListener(this);
        findViewById(R.id.jeemains_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.jkbank_tv:
                Intent intent = new Intent(ChooseActivity.this, RegisterForJKBActivity.class);
                // The preference is written before startActivity, so the next screen can read it.
                AppUtils.setPref(getBaseContext(),"isJKB","true");
                startActivity(intent);
                finish();
                break;
            case R.id.jeemains_tv:
                Intent jeeMainIntent = new Intent(ChooseActivity.this, EditProfileActivity.class);
                AppUtils.setPref(getBaseContext(),"isJKB","false");
                AppUtils.showToast(this,"Coming Soon ...");
                break;
        }
    }
}
