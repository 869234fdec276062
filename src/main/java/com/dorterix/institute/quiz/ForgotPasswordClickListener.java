/*
 * Handles the positive button of the reset-password dialog. It reads the entry from the dialog's
 * own view and decides whether it is an email or a roll number. It then posts it to the
 * forgot-password endpoint, and ForgotPasswordCallback reports the outcome.
 */
package com.dorterix.institute.quiz;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.dorterix.institute.R;
import com.dorterix.institute.network.ApiClient;
import com.dorterix.institute.network.AppUtils;

final class ForgotPasswordClickListener implements DialogInterface.OnClickListener {
    final LoginFragment fragment;
    /**
     * The inflated dialog layout; the text field is looked up in it, not in the fragment's view.
     */
    final View view;

    ForgotPasswordClickListener(LoginFragment loginFragment, View view) {
        this.fragment = loginFragment;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String input = ((EditText) this.view.findViewById(R.id.forgot_password_et)).getText().toString();
        if (AppUtils.isNotEmpty(input)) {
            input = input.toLowerCase().trim();
            JsonObject params = new JsonObject();
            if (AppUtils.isValidEmail(input)) {
                params.addProperty("email", input);
            } else {
                params.addProperty("rollNumber", input);
            }
            ApiClient.postForm(this.fragment.activity, "https://api.portal.example/api/student/forgot-password", params, new ForgotPasswordCallback(this));
            return;
        }
        AppUtils.showToast((Context) this.fragment.activity, this.fragment.getResources().getString(R.string.provide_valid_email) + " or roll number");
    }
}
