package com.dorterix.institute.network;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Looper;

import b.a.p;
import b.af;
import b.ar;
import b.at;
import b.g;
import b.h;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * Posts every result to the main looper, so onSuccess and onError run on the main thread.
 */
public abstract class ApiCallback implements h {

	@Override
	public final void a(g g) {
		handleFailure(g);
	}

	@Override
	public final void a(g g, ar response) throws IOException {

		// Only 400 and 404 are treated as failures here. Any other status goes on to have its body
		// decoded.
		if (response.b_3 == 400 || response.b_3 == 404) {
			new NetworkErrorException();
            handleFailure(g);
            return;
        }

		at body = response.e_3;

		byte[] bytes = body.d();

		af mediaType = body.a();
		Charset charset = null;

		// Uses the charset named by the media type when it has one, otherwise p.c_3.
		if(null != mediaType){
			charset = p.c_3;
			if (mediaType != null && mediaType.a != null) {
				charset = Charset.forName(mediaType.a);
			}
		}else{
			charset = p.c_3;
		}

		String responseBody = new String(bytes, charset.name());
		Handler handler = mainHandler();
		// Parsing and delivery happen in ResponseTask on the main thread.
		handler.post(new ResponseTask(this, responseBody, g));
	}

	private static Handler mainHandler() {
		return new Handler(Looper.getMainLooper());
	}

	final void handleFailure(g g){
		Handler handler = mainHandler();
		handler.post(new FailureTask(this, g));
	}

	public abstract void onError(Exception e);
	
	public abstract void onSuccess(JSONObject response);
}
