package com.dorterix.institute.network;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

final class ResponseTask implements Runnable {

	final ApiCallback callback;
	final String body;
	final Call call;

	ResponseTask(ApiCallback callback, String body, Call call) {
		this.callback = callback;
		this.body = body;
		this.call = call;
	}

	@Override
	public final void run() {

		try {

			JSONObject jsonObjectResponse;

			// Only a body whose first character is '{' reaches onSuccess. Any other body, empty
			// or an array among them, reaches onError.
			if (body.length() != 0) {
				if (body.charAt(0) == '{') {
					jsonObjectResponse = new JSONObject(body);
					callback.onSuccess(jsonObjectResponse);
					return;
				} else if (body.charAt(0) == '[') {
					new JSONArray(body);
				}
			}
			callback.handleFailure(call);

		} catch (Exception e) {

			try {

				// A body that does not parse, or an exception in onSuccess, reaches onError too.
				callback.handleFailure(call);

			} catch (Exception e1) {

				Log.e("Rise", e.getMessage());
				Crashlytics.logException(e1);
			}
		}
	}
}
