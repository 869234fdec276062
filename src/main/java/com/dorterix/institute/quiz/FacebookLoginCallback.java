package com.dorterix.institute.quiz;

import android.os.Bundle;

import com.facebook.GraphRequest;
import com.facebook.m;
import com.facebook.login.LoginResult;

final class FacebookLoginCallback implements m {
    final LoginFragment fragment;

    FacebookLoginCallback(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void a(Object result) {
        GraphRequest request = GraphRequest.a(((LoginResult) result).accessToken, new FacebookProfileCallback(this));
        Bundle bundle = new Bundle();
        bundle.putString("fields", "id,name,email,friends");
        request.parameters = bundle;
        request.b();
    }
}
