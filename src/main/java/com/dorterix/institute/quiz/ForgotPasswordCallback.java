/*
 * Reports the forgot-password server reply as a toast on the login fragment's activity. Only the
 * response is inspected. A non-empty server message wins whatever the success flag says. A missing
 * or false success flag gives the generic error string, and only a true success without a message
 * gives the fixed reset-link text.
 */
package com.dorterix.institute.quiz;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.dorterix.institute.R;
import com.dorterix.institute.network.AppUtils;

final class ForgotPasswordCallback implements FutureCallback<JsonObject> {
    final ForgotPasswordClickListener listener;

    ForgotPasswordCallback(ForgotPasswordClickListener forgotPasswordClickListener) {
        this.listener = forgotPasswordClickListener;
    }

    @Override
    public final void onCompleted(Exception exception, JsonObject result) {
        JsonObject response = (JsonObject) result;
        // Example: {success:false, message:"No student"} shows "No student" rather than the
        // generic error.
        if (response != null && response.has("success") && response.has("message") && AppUtils.isNotEmpty(response.get("message").getAsString())) {
            AppUtils.showToast((Context) this.listener.fragment.activity, response.get("message").getAsString());
        } else if (response == null || !response.has("success") || !response.get("success").getAsBoolean()) {
            AppUtils.showToast((Context) this.listener.fragment.activity, this.listener.fragment.getResources().getString(R.string.uh_oh));
        } else {
            AppUtils.showToast((Context) this.listener.fragment.activity, "An Email with reset password link has been sent to your email");
        }
    }
}
