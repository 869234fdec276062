package com.dorterix.institute;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.dorterix.institute.network.AppUtils;

final class RegisterCallback implements FutureCallback<JsonObject> {

	final RegisterForJKBActivity activity;

	RegisterCallback(RegisterForJKBActivity registerForJKBActivity){
		this.activity = registerForJKBActivity;
	}

    @Override
    public final void onCompleted(Exception e, JsonObject result) {
        // The flag is stored even when the request failed, because the exception and result are
        // not inspected.
        AppUtils.setPref(activity.context,"SHARED_REGISTERED","SHARED_REGISTERED");
        activity.progressDialog.dismiss();
        Intent intent = new Intent(activity.context, Rise.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
