/*
 * Registers a user under a fixed batch. The sign-up click saves preferences, validates name and
 * email, and posts a JSON form through ApiClient, with RegisterCallback handling the reply.
 */
package com.dorterix.institute;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.dorterix.institute.network.ApiClient;
import com.dorterix.institute.network.AppUtils;

public class RegisterForJKBActivity extends RiseActivity implements View.OnClickListener {

    private EditText nameInput, emailInput, rollNumberInput;
    /**
     * rollNumber keeps "JKBANK2015" when the roll number field is left empty.
     */
    private String rollNumber = "JKBANK2015",name,email;
    Context context;
    ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_for_jkb);
        context = this;
        nameInput = (EditText) findViewById(R.id.input_name);
        emailInput = (EditText) findViewById(R.id.input_email);
        rollNumberInput = (EditText) findViewById(R.id.input_rollNumber);
        Button register = (Button) findViewById(R.id.signUp);
        register.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.signUp:
                // These preferences are written before any validation, so even a rejected attempt
                // leaves rollNumber and batch at "JKBANK2015" unless a roll number was typed.
                AppUtils.setPref(this, "rollNumber","JKBANK2015");
                AppUtils.setPref(this, "batch","JKBANK2015");
                boolean validInput = false;
                if(rollNumberInput != null && rollNumberInput.getText() != null && AppUtils.isNotEmpty(rollNumberInput.getText().toString())){
                    rollNumber = rollNumberInput.getText().toString();
                    // A typed roll number overrides the default both in the preference and in the
                    // request.
                    AppUtils.setPref(this, "rollNumber", rollNumber);
                }

                if(nameInput != null && nameInput.getText() != null && AppUtils.isNotEmpty(nameInput.getText().toString())){
                    name = nameInput.getText().toString();
                    AppUtils.setPref(this, "name",name);
                }else{
                    AppUtils.showToast(context, "Please enter your name");
                    // A missing name stops here, before the email checks, so only one toast is
                    // shown.
                    break;
                }
                // validInput becomes true only for a non-empty email that AppUtils.isValidEmail
                // accepts; the name was already required above.
                if(emailInput != null && emailInput.getText() != null && AppUtils.isNotEmpty(emailInput.getText().toString())){
                    email = emailInput.getText().toString();
                    if(AppUtils.isValidEmail(email)) {
                        validInput = true;
                        AppUtils.setPref(context, "email", email);
                    }else{
                        AppUtils.showToast(context, "Please input a valid email");
                    }
                }else{
                    AppUtils.showToast(context, "Please input your email");
                }
                if(validInput){
                    // Nothing is sent without a network. The user gets a toast and can tap again.
                    if (AppUtils.isNetworkAvailable(getBaseContext())) {
                        // Only rollNumber, name and email come from the form; the other fields are
                        // filled with fixed values.
                        JsonObject param = new JsonObject();
                        param.addProperty("batch", "JKBANK2015");
                        param.addProperty("rollNumber", rollNumber);
                        param.addProperty("name", name);
                        param.addProperty("fatherName", "JKBANK2015");
                        param.addProperty("sex", "JKBANK2015");
                        param.addProperty("email", email);
                        param.addProperty("phoneNumber", "JKBANK2015");
                        param.addProperty("photoPath", "JKBANK2015");
                        param.addProperty("centre", "JKBANK2015");
                        param.addProperty("address", "JKBANK2015");
                        param.addProperty("password", "<DEFAULT_PASSWORD>");
                        Button register = (Button) findViewById(R.id.signUp);
                        // The button is disabled and a non-cancelable progress dialog is shown so
                        // the request cannot be sent twice while it runs.
                        register.setEnabled(false);
                        progressDialog = ProgressDialog.show(this, "", "Logging in ...", true, false);
                        ApiClient.postForm(context, "https://api.learning-portal.example/api/student/create", param, new RegisterCallback(this));
                    } else {
                        AppUtils.showToast(context, "Please check your internet connection!");
                    }

                }
                break;
        }
    }
}
