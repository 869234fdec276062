/*
 * Runs the coupon and payment screen. At launch it reads the "TYPE" extra. For "purchase" it keeps
 * one package code, shows the batch as the course name and posts that code to fetch payment info;
 * for anything else it hides the promo layout that starts a payment. Tapping apply posts the typed
 * coupon with the roll number and batch, and tapping the promo layout posts the student's details
 * to start a payment. Each post passes its answer to a callback built with this activity,
 * progressDialog is shared by all three requests, and parsePayment turns a gateway JSON object
 * into PaymentData or null.
 */
package com.dorterix.institute;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.dorterix.institute.model.PaymentData;
import com.dorterix.institute.network.ApiClient;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.ui.AppliedCouponAdapter;

import java.util.ArrayList;
import java.util.Date;

public class ApplyActivity extends RiseActivity implements View.OnClickListener {
    private TextView couponEt;
    View promoLay;
    TextView statusTv;
    DatabaseHelper session;
    private RecyclerView recycler;
    private Toolbar toolbar;
    String batch;
    /**
     * Backing list handed to couponAdapter in onCreate; it starts empty.
     */
    ArrayList<String> appliedCoupons;
    AppliedCouponAdapter couponAdapter;
    Activity activity;
    private String type;

    /**
     * Created by the first request that needs it; apply taps show the existing dialog again
     * instead of making a new one.
     */
    Dialog progressDialog;

    //    purchase
    String packageCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        statusTv = (TextView) findViewById(R.id.status_tv);
        couponEt = (TextView) findViewById(R.id.coupon_et);
        activity = this;

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setTitle("Apply Coupon");

        session = DatabaseHelper.getInstance(activity);

        promoLay = findViewById(R.id.promo_lay);
        promoLay.setOnClickListener(this);

        // Batch from preferences, used both as the displayed course name and in every coupon
        // request.
        batch = AppUtils.getPrefOrEmpty(activity, "batch");
        appliedCoupons = new ArrayList<>();

        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        couponAdapter = new AppliedCouponAdapter(appliedCoupons, activity);
        recycler.setAdapter(couponAdapter);


        // Tinting the arrow white is only cosmetic, so a failure is logged and the screen still
        // opens.
        try {
            ImageView arrow = (ImageView) findViewById(R.id.right_arrow);
            arrow.setColorFilter(Color.parseColor("#ffffff"));
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("TYPE");
            if (type.equals("purchase")) {
                packageCode = extras.getString("packageCodes");

                // several codes may be joined by "/<-->/"; only the first is used
                if (AppUtils.isNotEmpty(packageCode)) {
                    // Example: "A1/<-->/B2" splits into ["A1", "B2"] and packageCode becomes "A1";
                    // a value without the separator is kept whole.
                    if (packageCode.contains("/<-->/")) {
                        String[] codes = packageCode.split("/<-->/");
                        if (AppUtils.isNotEmpty(codes) && codes.length > 0) {
                            packageCode = codes[0];
                        }
                    }
                }

                ((TextView) findViewById(R.id.course_name)).setText(batch);

                JsonObject paymentRequest = new JsonObject();
                paymentRequest.addProperty("packageCode", packageCode);


                // Reuse the dialog if one exists, else create it; the payment-info request below
                // runs while it is showing.
                if (AppUtils.isNotEmpty(progressDialog)) {
                    progressDialog.show();
                } else {
                    progressDialog = AppUtils.showProgressDialog(activity);
                }

                ApiClient.postForm(activity, "https://api.coaching.example/api/payment/info", paymentRequest, new PaymentInfoCallback(this));


            } else {
                // The promo layout is hidden for any non-purchase type and when there are no
                // extras, so a payment can only begin from a purchase launch.
                promoLay.setVisibility(View.GONE);
            }
        } else {
            promoLay.setVisibility(View.GONE);
        }


        findViewById(R.id.apply_coupon_tv).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        String couponCode;
        // zoomOut runs on whichever view was tapped, before the id is checked.
        AppUtils.zoomOut(activity,view);
        switch (view.getId()) {
            case R.id.apply_coupon_tv:
                // The dialog goes up before the input is checked, so the empty-input branch below
                // has to dismiss it again.
                if (AppUtils.isNotEmpty(progressDialog))
                    progressDialog.show();
                else
                    progressDialog = AppUtils.showProgressDialog(activity);

                // The coupon text must be non-null and non-empty; otherwise a toast asks for a
                // valid coupon and nothing is sent.
                if (couponEt != null && couponEt.getText() != null && AppUtils.isNotEmpty(couponEt.getText().toString())) {
                    couponCode = couponEt.getText().toString();

                    JsonObject request = new JsonObject();
                    request.addProperty("rollNumber", AppUtils.getPrefOrEmpty(activity, "rollNumber"));
                    request.addProperty("couponCode", couponCode);

                    request.addProperty("batch", batch);
                    ApiClient.postForm(activity, "https://api.coaching.example/api/coupon/apply", request, new CouponApplyCallback(this));


                } else {
                    AppUtils.showToast(activity, getResources().getString(R.string.enter_valid_coupon));
                    progressDialog.dismiss();
                }

                break;

            case R.id.promo_lay:
                // Without a package code there is nothing to pay for, so the screen closes; when
                // offline it stays open so the user can retry.
                if (!AppUtils.isNotEmpty(packageCode)) {
                    AppUtils.showToast(activity, "Sorry, could not continue payment");
                    finish();
                    break;
                }
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(activity, activity.getResources().getString(R.string.check_internet));
                    break;
                }

                // packageCode is the first code taken in onCreate.
                progressDialog = AppUtils.showProgressDialog(activity);
                JsonObject request = new JsonObject();
                request.addProperty("email", AppUtils.getPrefOrEmpty(activity, "email"));
                request.addProperty("rollNumber", AppUtils.getPrefOrEmpty(activity, "rollNumber"));
                // The name preference with spaces removed, e.g. "A B" becomes "AB"; an empty name
                // falls back to the current time in milliseconds as text.
                request.addProperty("firstName", AppUtils.isNotEmpty(AppUtils.getPrefOrEmpty(activity, "name")) ? AppUtils.getPrefOrEmpty(activity, "name").replace(" ", "") : "" + new Date().getTime());
                request.addProperty("packageCode", packageCode);
                // Each initiation also sends this device's id and the fixed payment mode "PayU".
                request.addProperty("deviceId", AppUtils.getAndroidId(activity));
                request.addProperty("paymentMode", "PayU");

                ApiClient.postForm(activity, "https://api.coaching.example/api/payment/initiate", request, new PaymentInitiateCallback(this));

                break;


        }
    }

    /**
     * Copies the gateway fields into a PaymentData. Each required key is read with
     * get(...).getAsString(). If a key is missing, get returns null and the chained call throws;
     * the exception is logged and null is returned, so callers check for null rather than
     * receiving a half-filled object.
     */
    static PaymentData parsePayment(JsonObject paymentJson) {
        PaymentData payment = null;
        try {
            payment = new PaymentData();
            payment.hash = paymentJson.get("hash").getAsString();
            payment.firstName = paymentJson.get("firstname").getAsString();
            payment.failureUrl = paymentJson.get("furl").getAsString();
            payment.successUrl = paymentJson.get("surl").getAsString();
            payment.udf1 = paymentJson.get("udf1").getAsString();
            payment.udf2 = paymentJson.get("udf2").getAsString();
            payment.udf3 = paymentJson.get("udf3").getAsString();
            payment.udf4 = paymentJson.get("udf4").getAsString();
            payment.udf5 = paymentJson.get("udf5").getAsString();
            payment.txnId = paymentJson.get("txnid").getAsString();
            payment.productInfo = paymentJson.get("productinfo").getAsString();
            payment.phone = paymentJson.get("phone").getAsString();
            payment.amount = paymentJson.get("amount").getAsString();
            payment.actionUrl = paymentJson.get("payUrl").getAsString();
            payment.key = paymentJson.get("key").getAsString();
            payment.serviceProvider = paymentJson.get("service_provider").getAsString();
            payment.email = paymentJson.get("email").getAsString();
            payment.paymentGateway = paymentJson.get("pg").getAsString();

            // codurl, touturl and curl are optional: each is copied only when it is present and
            // non-empty, otherwise the field keeps its PaymentData default.
            if (AppUtils.isNotEmpty(paymentJson.get("codurl"))  &&
                    AppUtils.isNotEmpty(paymentJson.get("codurl").getAsString())) {
                payment.codUrl = paymentJson.get("codurl").getAsString();
            }


            if (AppUtils.isNotEmpty(paymentJson.get("touturl")) &&
                    AppUtils.isNotEmpty(paymentJson.get("touturl").getAsString())) {
                payment.timeoutUrl = paymentJson.get("touturl").getAsString();
            }

            if (AppUtils.isNotEmpty(paymentJson.get("curl")) &&
                    AppUtils.isNotEmpty(paymentJson.get("curl").getAsString())) {
                payment.cancelUrl = paymentJson.get("curl").getAsString();
            }

        } catch (Exception ex) {
            payment = null;
            Crashlytics.logException(ex);
        }
        return payment;
    }

}
