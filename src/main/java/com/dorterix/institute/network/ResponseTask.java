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

			// Only a body whose first character is '{' reaches onSuccess.
			if (body.length() != 0) {
				if (body.charAt(0) == '{') {
					jsonObjectResponse = new JSONObject(body);
					callback.onSuccess(jsonObjectResponse);
				} else if (body.charAt(0) == '[') {
					new JSONArray(body);
				}
			}

		} catch (Exception e) {

			try {

				// After a parse error, onError is posted only when AppUtils treats the body as
				// empty.
				if (!AppUtils.isNotEmpty((Object) body)) {
					callback.handleFailure(call);
				}

			} catch (Exception e1) {

				Log.e("Rise", e.getMessage());
				Crashlytics.logException(e1);
			}
		}
	}
}
