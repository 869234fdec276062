/*
 * Base activity for the app's screens: on resume, every screen except Rise puts its tool_bar
 * toolbar in the action bar with an up arrow, and that arrow acts as Back.
 */
package com.dorterix.institute;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dorterix.institute.network.AppUtils;

public class RiseActivity extends AppCompatActivity {
    private Activity activity;

    private boolean isNotHomeScreen() {
        // Before the first onResume the field is null, and null instanceof Rise is false, so this
        // returns true until then.
        return !(activity instanceof Rise);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (isNotHomeScreen()) {
                    onBackPressed();
                }
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Set before the check below, because isNotHomeScreen reads this field.
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (AppUtils.isNotEmpty(toolbar) && isNotHomeScreen()) {
            setSupportActionBar(toolbar);
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getDelegate().getSupportActionBar();
        }

        super.onResume();
    }
}
