package com.dorterix.institute;

import android.content.Context;

import com.b.a.b.g;
import com.dorterix.institute.network.AppUtils;

final class EditProfileSaveCallback implements g{
	final EditProfileActivity activity;

	EditProfileSaveCallback(EditProfileActivity editProfileActivity){
		this.activity = editProfileActivity;
	}

    @Override
    public final void a(Exception e, Object result) {
        com.google.gson.w past = (com.google.gson.w) result;
        // Dismissed before branching, so the dialog closes on both outcomes.
        activity.progressDialog.dismiss();
        // Any result other than this one shows the check-internet toast. The exception argument is
        // never inspected.
        if (AppUtils.isNotEmpty(past) && past.b("success").h()) {
            AppUtils.showToast((Context) activity.context, activity.getResources().getString(R.string.saved));
			activity.onProfileSaved();
        } else {
            AppUtils.showToast((Context) activity.context, activity.getResources().getString(R.string.check_internet));
        }
    }
}
