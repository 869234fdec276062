/*
 * Converts OkHttp's two callbacks into onSuccess and onError, both run on the main thread. Network
 * failures and 400 or 404 responses go through handleFailure, which posts a FailureTask. Any other
 * response has its whole body read and decoded to a string, then posted in a ResponseTask that
 * decides between onSuccess and onError.
 */
package com.dorterix.institute.network;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONObject;

public abstract class ApiCallback implements Callback {

	@Override
	public final void onFailure(Call g, IOException e) {
		handleFailure(g);
	}

	@Override
	public final void onResponse(Call g, Response response) throws IOException {

		// Only 400 and 404 are turned away here. Every other status, 500 included, has its body
		// decoded and parsed as if it were a success.
		if (response.code() == 400 || response.code() == 404) {
			new NetworkErrorException();
            handleFailure(g);
            return;
        }

		ResponseBody body = response.body();

		byte[] bytes = body.bytes();

		MediaType mediaType = body.contentType();
		Charset charset = null;

		// Uses the charset named by the media type when it has one, otherwise UTF-8.
		if(null != mediaType){
			charset = Charset.forName("UTF-8");
			if (mediaType != null && mediaType.charset() != null) {
				charset = mediaType.charset();
			}
		}else{
			charset = Charset.forName("UTF-8");
		}

		String responseBody = new String(bytes, charset.name());
		Handler handler = mainHandler();
		handler.post(new ResponseTask(this, responseBody, g));
	}

	/**
	 * A new Handler on the main looper is made for each post, so the abstract callbacks run on the
	 * UI thread whichever thread OkHttp calls from.
	 */
	private static Handler mainHandler() {
		return new Handler(Looper.getMainLooper());
	}

	final void handleFailure(Call g){
		Handler handler = mainHandler();
		handler.post(new FailureTask(this, g));
	}

	public abstract void onError(Exception e);
	
	public abstract void onSuccess(JSONObject response);
}
