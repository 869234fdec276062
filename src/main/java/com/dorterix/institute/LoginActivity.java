/*
 * Hosts the login flow as pages of a ViewPager with a depth transition. The adapter receives the
 * start page, the batch extra and the CHANGE_COURSE flag before it is attached.
 */
package com.dorterix.institute;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.dorterix.institute.layout.DepthPageTransformer;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.ui.LoginPagerAdapter;

public class LoginActivity extends RiseActivity {

	private ViewPager viewPager;
	private LoginPagerAdapter pagerAdapter;
	private int startPage = 1;
	private Activity activity;
	private String batch;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		this.activity = this;
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setPageTransformer(true,new DepthPageTransformer());
		pagerAdapter = new LoginPagerAdapter(getSupportFragmentManager());
		// These fields are set on the adapter before setAdapter so they are in place when its
		// pages are first created.
		pagerAdapter.startPage = startPage;
		Intent intent = getIntent();
		batch = intent.getStringExtra("batch");
		boolean changeCourse = intent.getBooleanExtra("CHANGE_COURSE", false);
		pagerAdapter.batch = batch;
		pagerAdapter.changeCourse = changeCourse;
		viewPager.setAdapter(pagerAdapter);
		// Every launch resets the stored package code to "FREE".
		AppUtils.storePackageCode(activity,"FREE");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
