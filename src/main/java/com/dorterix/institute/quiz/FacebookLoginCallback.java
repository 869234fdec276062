/*
 * Turns a successful Facebook login into a Graph "me" request for the user's profile, whose JSON
 * reply goes to FacebookProfileCallback; cancel and error end the flow without any action.
 */
package com.dorterix.institute.quiz;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final LoginFragment fragment;

    FacebookLoginCallback(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onSuccess(LoginResult result) {
        // The login's access token authorizes the request, and this callback is passed along so
        // the profile step can reach the fragment.
        GraphRequest request = GraphRequest.newMeRequest(((LoginResult) result).getAccessToken(), new FacebookProfileCallback(this));
        Bundle bundle = new Bundle();
        // Limits the reply to these fields, from which FacebookProfileCallback reads id, name and
        // email.
        bundle.putString("fields", "id,name,email,friends");
        request.setParameters(bundle);
        request.executeAsync();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onError(FacebookException error) {
    }
}
