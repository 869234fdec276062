/*
 * Drives the student login and sign-up screen, which offers an email or roll-number form, Facebook
 * login, a Google account picker and a skip option. Each path builds a JsonObject of credentials
 * plus a loginType from buildLoginType and sends it through submitLogin. submitLogin shows a
 * progress dialog, adds the batch and posts, and LoginCallback handles the reply. The apiUrl field
 * toggles between the create and login endpoints. onCreateView sets the activity, callback manager
 * and views that onClick and onActivityResult rely on, and the arguments must carry batch.
 */
package com.dorterix.institute.quiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.AccountPicker;
import com.google.gson.JsonObject;
import com.dorterix.institute.R;
import com.dorterix.institute.network.ApiClient;
import com.dorterix.institute.network.AppUtils;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public final class LoginFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, captured in onCreateView and used as the context for every request, toast and
     * preference.
     */
    Activity activity;
    /**
     * Endpoint for the form and skip paths; it starts at create and is switched by the signup link
     * or by LoginCallback on an already-exists reply.
     */
    String apiUrl = "https://api.portal.example/api/student/create";
    String batch;
    /**
     * Comes from the CHANGE_COURSE argument; when true, default settings are saved before the new
     * course and batch are stored.
     */
    boolean changeCourse = false;
    /**
     * Receives the Facebook activity results forwarded from onActivityResult.
     */
    private CallbackManager callbackManager;
    /**
     * Read from the courses preference in onCreateView and written back on a successful login.
     */
    String courses;
    private TextView facebookLoginButton;
    TextView forgotPasswordView;
    private TextView googleSignInButton;
    Button loginButton;
    private EditText passwordField;
    Dialog progressDialog;
    /**
     * The proceed string; while the login button shows this text, the signup toggle treats the
     * form as being in sign-up mode.
     */
    String proceedText;
    TextView signupView;
    EditText userNameField;

    // Random printable string of 20 characters, used as password for skipped logins
    private static String randomString() {
        Random random = new SecureRandom();
        StringBuilder stringBuilder = new StringBuilder();
        int length = 20;
        for (int i = 0; i < length; i++) {
            // nextInt(96) gives 0 to 95, so each character code lies between 32 and 127.
            stringBuilder.append((char) (random.nextInt(96) + 32));
        }
        return stringBuilder.toString();
    }

    /**
     * Common exit for all login paths; the dialog stored here is the one LoginCallback dismisses
     * when the reply arrives.
     */
    final void submitLogin(String url, JsonObject params) {
        this.progressDialog = AppUtils.showProgressDialog((Context) this.activity);
        // The course picked here, which is stored only once the server accepts the student.
        params.addProperty("batch", this.batch);
        ApiClient.postForm(this.activity, url, params, new LoginCallback(this));
    }

    static JsonObject buildLoginType(String type, String id, String authToken) {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("id", id);
        credentials.addProperty("authToken", authToken);
        JsonObject loginType = new JsonObject();
        loginType.add(type, credentials);
        return loginType;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the Facebook SDK deliver its login outcome to
        // FacebookLoginCallback.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the Google account picker started from the sign-in button.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            try {
                // Unlike the other paths, this one stores course and batch before the server
                // replies.
                if (this.changeCourse) {
                    AppUtils.saveDefaultSettings((Context) this.activity);
                }
                AppUtils.setPref(this.activity, "courses", this.courses);
                AppUtils.setPref(this.activity, "batch", this.batch);
                // The Android ID is used as the password, the deviceId and both loginType values,
                // while the account name from the authAccount extra becomes the email.
                String password = Settings.Secure.getString(this.activity.getContentResolver(), "android_id");
                String accountName = data.getStringExtra("authAccount");
                String deviceId = Settings.Secure.getString(this.activity.getContentResolver(), "android_id");
                JsonObject params = new JsonObject();
                params.addProperty("rollNumber", "");
                params.addProperty("email", accountName);
                params.addProperty("password", password);
                params.addProperty("name", "Name");
                params.addProperty("deviceId", deviceId);
                params.add("loginType", buildLoginType("google", password, password));
                submitLogin("https://api.portal.example/api/student/create", params);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // The zoom animation runs on every click, before the network check.
        AppUtils.zoomOut(this.activity, view);
        // Every case below returns, so the check_internet toast at the end is reached only when no
        // network is available.
        if (AppUtils.isNetworkAvailable((Context) this.activity)) {
            switch (view.getId()) {
                case R.id.forgot_password_tv: {
                    View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.forgot_password_lay, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setTitle("Reset Password");
                    builder.setView(dialogView);
                    // The listener keeps the inflated dialog view so it can read the typed email
                    // or roll number when Send Email is pressed.
                    DialogInterface.OnClickListener forgotPasswordClickListener = new ForgotPasswordClickListener(this, dialogView);
                    builder.setPositiveButton("Send Email", forgotPasswordClickListener);
                    builder.setCancelable(true);
                    builder.create().show();
                    return;
                }
                case R.id.login_btn: {
                    JsonObject params;
                    // An empty password stops the request and shows the forgot-password and signup
                    // links again.
                    if (this.passwordField.getText() != null && !AppUtils.isNotEmpty(this.passwordField.getText().toString())) {
                        AppUtils.showToast((Context) this.activity, getResources().getString(R.string.provide_password));
                        this.forgotPasswordView.setVisibility(0);
                        this.signupView.setVisibility(0);
                        params = null;
                    } else {
                        String userName = this.userNameField.getText().toString();
                        String password = this.passwordField.getText().toString();
                        // Sign-up requires a valid email, while login also accepts a roll number;
                        // for example, "R123" in login mode gives rollNumber "R123" and email "".
                        if (!this.apiUrl.equals("https://api.portal.example/api/student/create") || AppUtils.isValidEmail(userName)) {
                            params = new JsonObject();
                            if (AppUtils.isValidEmail(userName)) {
                                params.addProperty("rollNumber", "");
                                params.addProperty("email", userName);
                            } else {
                                params.addProperty("rollNumber", userName);
                                params.addProperty("email", "");
                            }
                            params.addProperty("password", password);
                        } else {
                            AppUtils.showToast((Context) this.activity, getResources().getString(R.string.provide_valid_email));
                            this.forgotPasswordView.setVisibility(0);
                            this.signupView.setVisibility(0);
                            params = null;
                        }
                    }
                    if (params != null) {
                        // The email, which is empty for a roll-number login, fills both loginType
                        // fields.
                        params.add("loginType", buildLoginType("email", params.get("email").getAsString(), params.get("email").getAsString()));
                        submitLogin(this.apiUrl, params);
                        return;
                    }
                    return;
                }
                case R.id.login_button: {
                    // Facebook login with read permissions, then registration of the login callback
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(new String[]{"email", "public_profile", "user_friends"}));
                    LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookLoginCallback(this));
                    return;
                }
                case R.id.sign_in_button:
                    try {
                        // Lets the user pick an account of the com.google type, always prompting;
                        // request code 0 is matched in onActivityResult.
                        startActivityForResult(AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null, null, null, null), 0);
                        return;
                    } catch (Exception e) {
                        // If the picker can't start, the user is pointed to the other login
                        // options.
                        if (this.activity != null) {
                            AppUtils.showToast((Context) this.activity, "Not available, please use other login options");
                            return;
                        }
                        return;
                    }
                case R.id.signup_tv:
                    // The button text marks the mode: while it shows proceedText the form is in
                    // sign-up mode and this click switches it to login, and the reverse.
                    if (this.loginButton.getText().toString().equals(this.proceedText)) {
                        this.loginButton.setText("Login");
                        this.signupView.setText(this.proceedText);
                        this.userNameField.setHint(getResources().getString(R.string.email_or_rollNumber));
                        this.apiUrl = "https://api.portal.example/api/student/login";
                        return;
                    }
                    this.loginButton.setText(this.proceedText);
                    this.signupView.setText("Login");
                    this.userNameField.setHint(getResources().getString(R.string.email));
                    this.apiUrl = "https://api.portal.example/api/student/create";
                    return;
                case R.id.skip: {
                    String googleAccountName = AppUtils.getGoogleAccountName(this.activity);
                    String androidId = AppUtils.getAndroidId(this.activity);
                    // Skipping needs both a Google account name and an Android ID; if either is
                    // empty, the flow stops here.
                    if (!AppUtils.isNotEmpty(googleAccountName) || !AppUtils.isNotEmpty(androidId)) {
                        AppUtils.showToast((Context) this.activity, "Can't skip, please login");
                        return;
                    }
                    JsonObject params = new JsonObject();
                    params.addProperty("rollNumber", "");
                    params.addProperty("email", googleAccountName);
                    // A fresh random password is sent on each skip, while the account name and
                    // Android ID fill the loginType.
                    params.addProperty("password", randomString());
                    params.addProperty("deviceId", androidId);
                    params.add("loginType", buildLoginType("skipLogin", googleAccountName, androidId));
                    // Posts to the current apiUrl, so a skip made after switching to login mode
                    // goes to the login endpoint.
                    submitLogin(this.apiUrl, params);
                    return;
                }
                default:
                    return;
            }
        }
        AppUtils.showToast((Context) this.activity, getResources().getString(R.string.check_internet));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // bundle.
        this.changeCourse = getArguments().getBoolean("CHANGE_COURSE", false);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.activity = getActivity();
        // The Facebook SDK is initialized here, before the callback manager is built and before
        // any Facebook click can happen.
        FacebookSdk.sdkInitialize(this.activity.getApplicationContext());
        this.callbackManager = new CallbackManagerImpl();
        this.proceedText = this.activity.getResources().getString(R.string.proceed);
        this.batch = getArguments().getString("batch");
        // Empty when nothing is stored; it is saved back together with the batch when a login
        // succeeds.
        this.courses = AppUtils.getPrefOrEmpty((Context) this.activity, "courses");
        View view = layoutInflater.inflate(R.layout.fragment_login, viewGroup, false);
        this.forgotPasswordView = (TextView) view.findViewById(R.id.forgot_password_tv);
        this.forgotPasswordView.setOnClickListener(this);
        this.signupView = (TextView) view.findViewById(R.id.signup_tv);
        this.signupView.setOnClickListener(this);
        this.userNameField = (EditText) view.findViewById(R.id.email_tv);
        this.passwordField = (EditText) view.findViewById(R.id.password_tv);
        this.loginButton = (Button) view.findViewById(R.id.login_btn);
        this.loginButton.setOnClickListener(this);
        TextView textView = (TextView) view.findViewById(R.id.skip);
        textView.setOnClickListener(this);
        this.facebookLoginButton = (TextView) view.findViewById(R.id.login_button);
        this.facebookLoginButton.setOnClickListener(this);
        this.googleSignInButton = (TextView) view.findViewById(R.id.sign_in_button);
        this.googleSignInButton.setOnClickListener(this);
        return view;
    }
}
