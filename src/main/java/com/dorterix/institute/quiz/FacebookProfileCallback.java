/*
 * Converts the Facebook profile JSON into a student-create request. It reads id, name and email,
 * adds this device's Android ID and wraps the raw profile as the Facebook loginType. The params
 * then go to LoginFragment.submitLogin through the login callback's fragment.
 */
package com.dorterix.institute.quiz;

import android.provider.Settings;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.JsonObject;
import com.dorterix.institute.network.AppUtils;

import org.json.JSONObject;

final class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    final FacebookLoginCallback callback;

    FacebookProfileCallback(FacebookLoginCallback facebookLoginCallback) {
        this.callback = facebookLoginCallback;
    }

    @Override
    public final void onCompleted(JSONObject profile, GraphResponse response) {
        // A null profile ends the flow here, with no request and no progress dialog.
        if (profile != null) {
            try {
                // getString throws if id or name is missing, which jumps to the catch and sends
                // nothing; email uses optString, so a missing email becomes an empty string.
                String id = profile.getString("id");
                String name = profile.getString("name");
                String email = profile.optString("email");
                String deviceId = Settings.Secure.getString(this.callback.fragment.activity.getContentResolver(), "android_id");
                JsonObject params = new JsonObject();
                // Only a valid email is sent; otherwise neither email nor rollNumber is added.
                if (AppUtils.isValidEmail(email)) {
                    params.addProperty("rollNumber", "");
                    params.addProperty("email", email);
                }
                // The Facebook id serves both as the password and as the loginType id.
                params.addProperty("password", id);
                params.addProperty("name", name);
                params.addProperty("deviceId", deviceId);
                params.add("loginType", LoginFragment.buildLoginType("facebook", id, profile.toString()));
                this.callback.fragment.submitLogin("https://api.portal.example/api/student/create", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
