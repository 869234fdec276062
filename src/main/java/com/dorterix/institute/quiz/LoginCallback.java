/*
 * Handles the server reply to every login or sign-up post made through LoginFragment.submitLogin.
 * On success it stores the course choice and user data, marks the device registered and replaces
 * the activity with Rise. A known already-exists message flips the form to login mode and
 * resubmits it, and any other message is shown as a toast.
 */
package com.dorterix.institute.quiz;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.dorterix.institute.R;
import com.dorterix.institute.Rise;
import com.dorterix.institute.network.AppUtils;

final class LoginCallback implements FutureCallback<JsonObject> {
    final LoginFragment fragment;

    LoginCallback(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onCompleted(Exception exception, JsonObject result) {
        JsonObject response = (JsonObject) result;
        // Dismissed first on every path, since submitLogin always shows this dialog before
        // posting.
        this.fragment.progressDialog.dismiss();
        if (AppUtils.isNotEmpty(response)) {
            if (response.has("success") && response.get("success").getAsBoolean()) {
                if (this.fragment.changeCourse) {
                    // On a course change, default settings are saved before the new courses and
                    // batch are written.
                    AppUtils.saveDefaultSettings((Context) this.fragment.activity);
                }
                AppUtils.setPref(this.fragment.activity, "courses", this.fragment.courses);
                AppUtils.setPref(this.fragment.activity, "batch", this.fragment.batch);
                AppUtils.saveUserData(this.fragment.activity, response);
                // The registered flag is set last, after the user data is saved.
                AppUtils.setPref(this.fragment.activity, "SHARED_REGISTERED", "true");
                this.fragment.startActivity(new Intent(this.fragment.activity, Rise.class));
                this.fragment.activity.finish();
            } else if (response.has("message")) {
                String message = response.get("message").getAsString();
                // On this exact text the form switches to the login endpoint, and performClick
                // re-enters LoginFragment.onClick with the login button's id, so whatever is in
                // the username and password fields is posted again as a login.
                if (message.equals("Student already exists! Please Login!")) {
                    this.fragment.loginButton.setText("Login");
                    this.fragment.signupView.setText(this.fragment.proceedText);
                    this.fragment.userNameField.setHint(this.fragment.getResources().getString(R.string.email_or_rollNumber));
                    this.fragment.apiUrl = "https://api.portal.example/api/student/login";
                    this.fragment.loginButton.performClick();
                } else {
                    AppUtils.showToast((Context) this.fragment.activity, message);
                }
                // Visibility 0 is View.VISIBLE; both links are shown again so the user can retry
                // or reset.
                this.fragment.forgotPasswordView.setVisibility(0);
                this.fragment.signupView.setVisibility(0);
            }
        } else {
            // No reply at all: the request failed on its way.
            AppUtils.showToast((Context) this.fragment.activity, this.fragment.getResources().getString(R.string.check_internet));
        }
    }
}
