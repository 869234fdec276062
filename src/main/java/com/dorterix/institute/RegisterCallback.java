/*
 * Handles the reply to a sign-up request. On success it stores the SHARED_REGISTERED preference,
 * opens Rise and closes the registration screen.
 */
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
        // The dialog is dismissed before either branch, so both outcomes leave it closed.
        activity.progressDialog.dismiss();
        // A failed request or a refused sign-up says why and leaves the form to try again.
        if (!AppUtils.isNotEmpty(result) || !result.has("success") || !result.get("success").getAsBoolean()) {
            // The server's message is shown when the result carries one. Otherwise, for example
            // when a failed request gives a null result, the check-internet text is shown.
            AppUtils.showToast(activity.context, AppUtils.isNotEmpty(result) && result.has("message")
                    ? result.get("message").getAsString() : activity.getString(R.string.check_internet));
            activity.findViewById(R.id.signUp).setEnabled(true);
            return;
        }
        AppUtils.setPref(activity.context,"SHARED_REGISTERED","SHARED_REGISTERED");
        Intent intent = new Intent(activity.context, Rise.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
