/*
 * Intent service that uploads pending performance data on its worker thread through
 * PerformanceSyncer, logging any exception instead of letting it stop the service.
 */
package com.dorterix.institute.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dorterix.institute.callback.PerformanceSyncer;

public class SyncService extends IntentService {


	public SyncService() {
		super("SyncService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Log.e("Academy","Sync Upload");
			new PerformanceSyncer(getApplicationContext()).syncPerformance();
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}
}
