// Stand-in for the Facebook SDK (sign-in service): starts the sign-in screen for a result and hands
// that result to the registered FacebookCallback. The sign-in screen is asked for with the action
// LOGIN_ACTION and the extra "permissions" (ArrayList<String>), under the request code
// CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(). Its result Intent carries the extra
// "profile" (String, the user's profile as JSON: id, name, email).
// RESULT_OK with a profile is a success, RESULT_CANCELED a cancel, anything else an error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

/**
 * logInWithReadPermissions sends an implicit intent and does not check the permissions. Any
 * activity that answers LOGIN_ACTION signs the user in, and when none does, startActivityForResult
 * throws ActivityNotFoundException. The SDK's version opens its own login screen and throws a
 * FacebookException when a publish permission is asked for as a read permission.
 */
public class LoginManager {
    static final String LOGIN_ACTION = "com.facebook.login.LOGIN";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        fragment.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use CallbackManagerImpl.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return LoginManager.this.onActivityResult(resultCode, data, callback);
                    }
                });
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String profile = data != null ? data.getStringExtra("profile") : null;
        if (resultCode != Activity.RESULT_OK || profile == null) {
            callback.onError(new FacebookException("Log in failed."));
            return true;
        }
        callback.onSuccess(new LoginResult(new AccessToken(profile)));
        return true;
    }
}
