/*
 * Runnable posted by ApiCallback.handleFailure that, once run on the main looper, reports the
 * failure to onError as a new NetworkErrorException.
 */
package com.dorterix.institute.network;

import android.accounts.NetworkErrorException;

import okhttp3.Call;

final class FailureTask implements Runnable {

	final ApiCallback callback;
	final Call call;

	FailureTask(ApiCallback callback, Call call) {
		this.callback = callback;
		this.call = call;
	}

	@Override
	public final void run() {
		callback.onError(new NetworkErrorException()); 
	}
}
