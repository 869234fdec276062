/*
 * Lets a student edit their profile and send it to the server. onCreate fills the form from
 * preferences and makes email, batch and roll number read-only. Picking a gallery image goes
 * through onActivityResult, which stores the accepted path in the "photoPath" preference. testIT
 * validates the form, rereads that preference and, when every check passes, posts the request from
 * buildProfileRequest with EditProfileSaveCallback. saveProfilePrefs writes the edited values back
 * to preferences.
 */
package com.dorterix.institute;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.dorterix.institute.layout.CircularImageView;
import com.dorterix.institute.network.ApiClient;
import com.dorterix.institute.network.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

@SuppressLint("ShowToast")
public class EditProfileActivity extends RiseActivity {

    /**
     * imagePath keeps the last picked path even when that image is rejected for size; photoPath
     * takes it only once the image is accepted.
     */
    String name, sex, phoneNumber, address, imagePath = "notSelected", photoPath;
    Dialog progressDialog;
    private String rollNumber, email, batch;
    String placeholder = "";
    private EmptyHolder loader = null;

    public boolean submitting = false;
    /**
     * Set in onCreate and used for toasts and preferences, so the methods that use it rely on
     * onCreate having run.
     */
    Context context = null;

    /**
     * Request code matched in onActivityResult to recognise the gallery result.
     */
    private static int pickImageRequest = 1;

    private JsonObject requestBody;


    // stores the edited profile values in the preferences
    static void saveProfilePrefs(EditProfileActivity activity) {
        AppUtils.setPref(activity.context, "photoPath", activity.photoPath);
        AppUtils.setPref(activity.context, "name", activity.name);
        AppUtils.setPref(activity.context, "fatherName", "");
        AppUtils.setPref(activity.context, "sex", activity.sex);
        AppUtils.setPref(activity.context, "phoneNumber", activity.phoneNumber);
        AppUtils.setPref(activity.context, "centre", "");
        AppUtils.setPref(activity.context, "address", activity.address);
    }

    /**
     * Sends the same keys as the preferences, plus rollNumber, email and batch, which come from
     * preferences because their fields are read-only. An exception yields null instead of a
     * partial request.
     */
    private JsonObject buildProfileRequest() {
        JsonObject request = new JsonObject();

        try {
            request.addProperty("rollNumber", rollNumber);

            request.addProperty("name", name);
            request.addProperty("fatherName","");
            request.addProperty("sex", sex);
            request.addProperty("email", email);
            request.addProperty("phoneNumber", phoneNumber);
            request.addProperty("photoPath", photoPath);

            request.addProperty("centre", "");
            request.addProperty("address", address);
            request.addProperty("batch", batch);

        } catch (Exception e) {
            request = null;
            Crashlytics.logException(e);
        }
        return request;
    }

    public void loadImagefromGallery(View view) {
        // The picked image returns to onActivityResult tagged with pickImageRequest.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, pickImageRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == pickImageRequest && resultCode == RESULT_OK
                    && null != data) {
                Uri selectedImage = data.getData();
                // The MediaStore DATA column gives a file path that BitmapFactory can decode
                // directly.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imagePath = cursor.getString(columnIndex);
                cursor.close();
                CircularImageView imageView = (CircularImageView) findViewById(R.id.profilePic);
                // Set the Image in ImageView after decoding the String
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                // Re-encoding as JPEG at quality 100 measures the encoded size, not the size of
                // the original file.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                //compressing bitmap
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                //check if size within limit or not
                if (byteArray.length / 1024 < 500) {
                    //setting bitmap in imageview
                    imageView.setImageBitmap(bitmap);
                    photoPath = imagePath;
                    // Saving at once matters because testIT rereads photoPath from preferences,
                    // not from this field.
                    AppUtils.setPref(context, "photoPath", photoPath);
                } else {
                    //print error txt
                    Toast.makeText(context, "The image selected has size more than 500KB.",
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                // Also shown when the picker is cancelled or a result arrives with another request
                // code.
                Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            // Any failure here, such as a null cursor or a file that cannot be decoded, ends in a
            // generic toast and leaves the previous photo unchanged.
            AppUtils.showToast(context,getResources().getString(R.string.uh_oh));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        context = this;
        setTitle("Edit Profile");

        name = AppUtils.getPrefOrEmpty(context, "name");
        batch = AppUtils.getPrefOrEmpty(context, "batch");
        rollNumber = AppUtils.getPrefOrEmpty(context, "rollNumber");
        email = AppUtils.getPrefOrEmpty(context, "email");
        phoneNumber = AppUtils.getPrefOrEmpty(context, "phoneNumber");
        address = AppUtils.getPrefOrEmpty(context, "address");
        sex = AppUtils.getPrefOrEmpty(context, "sex");
        photoPath = AppUtils.getPrefOrEmpty(context, "photoPath");


        // Empty values are reset to "" and their fields are left blank.
        if (AppUtils.isNotEmpty(name)) {
            ((EditText) findViewById(R.id.input_name)).setText(name);
        } else {
            name = "";
        }
        if (AppUtils.isNotEmpty(rollNumber)) {
            ((EditText) findViewById(R.id.input_rollNumber)).setText(rollNumber);
        }
        if (AppUtils.isNotEmpty(email)) {
            ((EditText) findViewById(R.id.input_email)).setText(email);
        }
        if (AppUtils.isNotEmpty(phoneNumber)) {
            ((EditText) findViewById(R.id.input_phone_number)).setText(phoneNumber);
        } else {
            phoneNumber = "";
        }
        if (AppUtils.isNotEmpty(address)) {
            ((EditText) findViewById(R.id.input_address)).setText(address);
        } else {
            address = "";
        }
        if (AppUtils.isNotEmpty(sex)) {
            // Exactly "Male" after trimming checks radio0; any other non-empty value checks
            // radio1, and an empty value leaves the layout's default.
            if (sex.trim().equals("Male")) {
                ((RadioButton) findViewById(R.id.radio0)).setChecked(true);
                ((RadioButton) findViewById(R.id.radio1)).setChecked(false);
            } else {
                ((RadioButton) findViewById(R.id.radio0)).setChecked(false);
                ((RadioButton) findViewById(R.id.radio1)).setChecked(true);
            }
        }
        if (batch != null && AppUtils.isNotEmpty(batch)) {
            ((EditText) findViewById(R.id.input_batch)).setText(batch);
        }
        try {
            if (AppUtils.isNotEmpty(photoPath)) {
                File file = new File(photoPath);
                CircularImageView imageView = (CircularImageView) findViewById(R.id.profilePic);
                if (file.exists()) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(photoPath));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        AppUtils.zoomOut(this,findViewById(R.id.signUp));

        ((EditText) findViewById(R.id.input_email)).setKeyListener(null);
        ((EditText) findViewById(R.id.input_batch)).setKeyListener(null);
        ((EditText) findViewById(R.id.input_rollNumber)).setKeyListener(null);

    }


    /**
     * Validates the form and sets flag on any failure, then posts only when every check passes.
     * The message starts as the generic one and changes only for a bad phone number; for example,
     * an empty name together with a 9-digit phone shows "Invalid Phone Number".
     */
    public void testIT(View view) {
        boolean flag = false;
        String errorMessage = "Please fill all details !";

        if (AppUtils.isNotEmpty(((EditText) findViewById(R.id.input_name)).getText().toString())) {
            name = ((EditText) findViewById(R.id.input_name)).getText().toString();
        } else {
            name = "";
            flag = true;
        }
        RadioGroup sexGroup = (RadioGroup) findViewById(R.id.input_sex);
        if (sexGroup.getCheckedRadioButtonId() != -1) {
            // sex is the checked button's label text, the same string onCreate compares with
            // "Male".
            sex = ((RadioButton) findViewById(sexGroup.getCheckedRadioButtonId())).getText().toString();
        } else {
            flag = true;
        }


        if (AppUtils.isNotEmpty(((EditText) findViewById(R.id.input_phone_number)).getText())) {
            phoneNumber = ((EditText) findViewById(R.id.input_phone_number)).getText().toString();
            // Only the length is checked: exactly 10 characters, whatever they are.
            if (!AppUtils.isNotEmpty(phoneNumber) || phoneNumber.length() != 10) {
                errorMessage = "Invalid Phone Number";
                phoneNumber = "";
                flag = true;
            }
        } else {
            errorMessage = "Please fill all details !";
            phoneNumber = "";
            flag = true;
        }


        photoPath = AppUtils.getPrefOrEmpty(context, "photoPath");

        // Without a saved photo, only the pick-image toast appears: the address and other errors
        // are not reported and nothing is sent.
        if (!AppUtils.isNotEmpty(photoPath)) {
            AppUtils.showToast(this.context, getResources().getString(R.string.pick_image));
        } else {
            if (AppUtils.isNotEmpty(((EditText) findViewById(R.id.input_address)).getText().toString())) {
                address = ((EditText) findViewById(R.id.input_address)).getText().toString();
            } else {
                address = "";
                flag = true;
            }


            if (flag) {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            } else if (!AppUtils.isNetworkAvailable(context)) {
                // Offline, postForm sends nothing and never answers, so no dialog is put up to wait.
                AppUtils.showToast(context, getResources().getString(R.string.check_internet));
            } else {
                requestBody = buildProfileRequest();
                progressDialog = AppUtils.showProgressDialog(context);
                ApiClient.postForm(context, "https://api.coaching.example/api/student/update", requestBody, new EditProfileSaveCallback(this));
            }
        }

    }

}
