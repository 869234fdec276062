package com.dorterix.institute.network;

import android.content.Context;
import android.os.Build;
import android.provider.Settings.Secure;
import android.util.Log;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.google.gson.JsonObject;
import com.dorterix.institute.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient {

	/**
	 * One shared client handles every postJson request.
	 */
	public static final OkHttpClient client = new OkHttpClient();
	public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Without network only a toast is shown, and callBack is not invoked.
	 */
	public static final void get(Context context, String url, FutureCallback<JsonObject> callBack) {
		if (AppUtils.isNetworkAvailable(context)) {
			Ion.with(context).load(server(url)).asJsonObject().setCallback(callBack);
		} else {
			AppUtils.showToast(context, context.getResources().getString(R.string.check_internet));
		}
	}

	/**
	 * Adds roll number and batch (each when the form has none), OS level, app version and device id
	 * to the form. Without network nothing is sent, no toast is shown and callBack is not invoked.
	 */
	public static final void postForm(Context context, String url, JsonObject form, FutureCallback<JsonObject> callBack){
		if (AppUtils.isNetworkAvailable(context)) {
			if (!form.has("rollNumber")) form.addProperty("rollNumber", AppUtils.getPrefOrEmpty(context, "rollNumber"));
			form.addProperty("osVersion", Build.VERSION.SDK_INT + "");
			if (!form.has("batch")) form.addProperty("batch", AppUtils.getPrefOrEmpty(context, "batch"));
			form.addProperty("appVersion", AppUtils.getVersionCode(context) + "");
			form.addProperty("deviceId", Secure.getString(context.getContentResolver(), Secure.ANDROID_ID));
			Ion.with(context).load(server(url)).setJsonObjectBody(form).asJsonObject().setCallback(callBack);
		}
	}

	/**
	 * Sends params plus device info as a JSON POST. params itself gains those fields. Without
	 * network it only logs, so callback is never invoked.
	 */
	public static final void postJson(Context context, String url, JSONObject params, Callback callback) {

		if (!AppUtils.isNetworkAvailable(context)) {
			Log.e("Rise", "Network Unavailable");
			return;
		}

		// Encodes the body in the media type's charset, falling back to UTF-8
		String content = addDeviceInfo(context, params);
		RequestBody requestbody = RequestBody.create(jsonMediaType, content);

		Request.Builder builder = new Request.Builder();

		// Maps WebSocket schemes to their HTTP equivalents
		if (url.regionMatches(true, 0, "ws:", 0, 3)) {
			url = "http:" + url.substring(3);
		} else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
			url = "https:" + url.substring(4);
		}

		HttpUrl httpUrl = HttpUrl.parse(server(url));

		// A URL that cannot be parsed throws here instead of reaching callback.
		if (null == httpUrl) {
			throw new IllegalArgumentException("unexpected url: " + url);
		}

		Request request = builder.url(httpUrl).method("POST", requestbody).build();

		client.newCall(request).enqueue(callback);
	}

	/**
	 * With the system property api.server set (e.g. http://127.0.0.1:8089), it replaces the
	 * scheme, host and port of url.
	 */
	private static String server(String url) {
		String server = System.getProperty("api.server");
		return server == null ? url : server + url.replaceFirst("^[^:/]+://[^/]*", "");
	}

	/** 
     * Adds device info to the data being sent to server.
     * @param context context used to read preferences and the device id
     * @param object data in JSONObject format
     * @return String the data with device info added
     */
     private static String addDeviceInfo(Context context, JSONObject object) {

		// put replaces any existing field with the same key. If a JSONException is thrown, the
		// remaining fields are skipped, but the object is still serialized.
		try {
			object.put("rollNumber", AppUtils.getPrefOrEmpty(context, "rollNumber"));
			object.put("osVersion", Build.VERSION.SDK_INT + "");
			object.put("batch", AppUtils.getPrefOrEmpty(context, "batch"));
			object.put("appVersion", AppUtils.getVersionCode(context) + "");
			object.put("deviceId", Secure.getString(context.getContentResolver(), Secure.ANDROID_ID));

		 } catch (JSONException e) {
			 e.printStackTrace();
		 }

		 return object.toString();
	 }
}
