package com.dorterix.institute.network;

import android.content.Context;
import android.os.Build;
import android.provider.Settings.Secure;
import android.util.Log;

import b.a.p;
import b.aa;
import b.af;
import b.ag;
import b.an;
import b.ao;
import b.aq;
import b.h;

import com.b.a.b.g;
import com.b.b.b.d;
import com.b.b.b.e;
import com.b.b.r;
import com.google.gson.w;
import com.dorterix.institute.R;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient {

	/**
	 * One shared client handles every postJson request.
	 */
	public static final ag client = new ag();
	public static final af jsonMediaType = af.a("application/json; charset=utf-8");

	/**
	 * Without network only a toast is shown, and callBack is not invoked.
	 */
	public static final void get(Context context, String url, g<w> callBack) {
		if (AppUtils.isNetworkAvailable(context)) {
			((d) r.a(context).a(url)).a().a(callBack);
		} else {
			AppUtils.showToast(context, context.getResources().getString(R.string.check_internet));
		}
	}

	/**
	 * Adds roll number, OS level, batch, app version and device id to the form. Without network
	 * nothing is sent, no toast is shown and callBack is not invoked.
	 */
	public static final void postForm(Context context, String url, w form, g<w> callBack){
		if (AppUtils.isNetworkAvailable(context)) {
			form.a("rollNumber", AppUtils.getPrefOrEmpty(context, "rollNumber"));
			form.a("osVersion", Build.VERSION.SDK_INT + "");
			form.a("batch", AppUtils.getPrefOrEmpty(context, "batch"));
			form.a("appVersion", AppUtils.getVersionCode(context) + "");
			form.a("deviceId", Secure.getString(context.getContentResolver(), Secure.ANDROID_ID));
			((e) ((d) r.a(context).a(url)).a(form)).a().a(callBack);
		}
	}

	/**
	 * Sends params plus device info as a JSON POST. params itself gains those fields. Without
	 * network it only logs, so callback is never invoked.
	 */
	public static final void postJson(Context context, String url, JSONObject params, h callback) {

		if (!AppUtils.isNetworkAvailable(context)) {
			Log.e("Rise", "Network Unavailable");
			return;
		}

		// Encodes the body in the media type's charset, falling back to UTF-8
		af mediaType = jsonMediaType;
		String content = addDeviceInfo(context, params);
		Charset charset = p.c_3;
		if (mediaType != null) {
			if (mediaType.a != null) {
				charset = Charset.forName(mediaType.a);
			} else {
				charset = null;
			}
			// With no declared charset, UTF-8 is used and named on the content type.
			if (charset == null) {
				charset = p.c_3;
				mediaType = af.a(mediaType + "; charset=utf-8");
			}
		}
		byte[] bytes = content.getBytes(charset);
		int length = bytes.length;
		if (bytes == null) {
			throw new NullPointerException("content == null");
		}
		p.a(bytes.length, length);
		aq requestbody = new aq(mediaType, length, bytes);

		ao builder = new ao();

		// Maps WebSocket schemes to their HTTP equivalents
		if (url.regionMatches(true, 0, "ws:", 0, 3)) {
			url = "http:" + url.substring(3);
		} else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
			url = "https:" + url.substring(4);
		}

		aa httpUrl = aa.d(url);

		// A URL that cannot be parsed throws here instead of reaching callback.
		if (null == httpUrl) {
			throw new IllegalArgumentException("unexpected url: " + url);
		}

		an request = builder.a(httpUrl).a("POST", requestbody).a();

		client.a(request).a(callback);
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
