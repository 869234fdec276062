/*
 * Handles the reply to a profile save. It always dismisses the progress dialog first. Only a
 * result whose success field is true shows the saved message and calls
 * EditProfileActivity.saveProfilePrefs. A null result, a missing field or false shows the
 * check-internet message, and the exception argument is not read.
 */
package com.dorterix.institute;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.dorterix.institute.network.AppUtils;

final class EditProfileSaveCallback implements FutureCallback<JsonObject>{
	final EditProfileActivity activity;

	EditProfileSaveCallback(EditProfileActivity editProfileActivity){
		this.activity = editProfileActivity;
	}

    @Override
    public final void onCompleted(Exception e, JsonObject result) {
        JsonObject past = (JsonObject) result;
        activity.progressDialog.dismiss();
        if (AppUtils.isNotEmpty(past) && past.has("success") && past.get("success").getAsBoolean()) {
            AppUtils.showToast((Context) activity.context, activity.getResources().getString(R.string.saved));
			EditProfileActivity.saveProfilePrefs(activity);
        } else {
            AppUtils.showToast((Context) activity.context, activity.getResources().getString(R.string.check_internet));
        }
    }
}
