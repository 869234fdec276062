package com.dorterix.institute.network;

import android.accounts.NetworkErrorException;

import b.g;

final class FailureTask implements Runnable {

	final ApiCallback callback;
	final g call;

	FailureTask(ApiCallback callback, g call) {
		this.callback = callback;
		this.call = call;
	}

	@Override
	public final void run() {
		// The call is not inspected, so every failure reaches onError as a NetworkErrorException.
		callback.onError(new NetworkErrorException()); 
	}
}
