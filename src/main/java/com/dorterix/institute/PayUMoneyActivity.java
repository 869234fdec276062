/*
 * Opens a payment page in a WebView by posting the PaymentData fields from the intent as a form.
 * onCreate configures the WebView and collects the parameters into a map. fillPaymentForm then
 * writes an HTML page whose form submits itself on load to the action URL. PayUWebViewClient
 * receives the pages that follow, and finall() switches the back key from a cancel confirmation to
 * closing at once. The progress dialog shown at start is dismissed in onDestroy if it is still
 * open.
 */
package com.dorterix.institute;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.dorterix.institute.model.PaymentData;
import com.dorterix.institute.network.AppUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class PayUMoneyActivity extends RiseActivity {
    WebView webView;
    PaymentData paymentData;
    Activity activity;
    Dialog progressDialog;
    String packageCode = "";
    boolean paymentInProgress = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        activity = this;
        Bundle bundle = getIntent().getExtras();
        try{
            // A failure while reading the extras is only reported to Crashlytics, but paymentData
            // must still be present for the map built below.
            packageCode = bundle.getString("packageCode");
            paymentData = (PaymentData) bundle.getSerializable("PAYMENT_DATA");
        }catch (Exception e){
            Crashlytics.logException(e);
        }
        progressDialog = AppUtils.showProgressDialog(activity);
        webView.setWebViewClient(new PayUWebViewClient(this));
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        // History and cache are cleared and caching is disabled so each payment starts from fresh
        // pages.
        webView.clearHistory();
        webView.clearCache(true);
        // JavaScript is required for the form's onload submit to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);

        // The keys are the form field names the gateway receives, and the address fields are sent
        // empty. Because this is a HashMap, the order of fields in the form is unspecified.
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("key", paymentData.key);
        mapParams.put("hash", paymentData.hash);
        mapParams.put("txnid",paymentData.txnId );
        mapParams.put("service_provider", paymentData.serviceProvider);
        mapParams.put("amount", paymentData.amount);
        mapParams.put("firstname", paymentData.firstName);
        mapParams.put("email", paymentData.email);
        mapParams.put("phone", paymentData.phone);
        mapParams.put("productinfo", paymentData.productInfo);
        mapParams.put("surl", paymentData.successUrl);
        mapParams.put("furl", paymentData.failureUrl);
        mapParams.put("address1", "");
        mapParams.put("address2", "");
        mapParams.put("city", "");
        mapParams.put("state", "");
        mapParams.put("country", "");
        mapParams.put("zipcode", "");
        mapParams.put("udf1", paymentData.udf1);
        mapParams.put("udf2", paymentData.udf2);
        mapParams.put("udf3", paymentData.udf3);
        mapParams.put("udf4", paymentData.udf4);
        mapParams.put("udf5", paymentData.udf5);
        mapParams.put("pg", paymentData.paymentGateway);
        mapParams.put("codurl", paymentData.codUrl);
        mapParams.put("touturl", paymentData.timeoutUrl);
        mapParams.put("cutom_note", paymentData.customNote);
        mapParams.put("curl", paymentData.cancelUrl);

        fillPaymentForm(webView,paymentData.actionUrl,mapParams.entrySet());

    }

    // builds a self-submitting POST form carrying the payment parameters
    private static void fillPaymentForm(WebView webView, String url, Collection<Map.Entry<String,String>> formParams) {
        StringBuilder htmlBuilder = new StringBuilder();
            htmlBuilder.append("<html><head></head>");
            htmlBuilder.append("<body onload='form1.submit()'>");
            htmlBuilder.append(String.format("<form id='form1' action='%s' method='%s'>",
                    attributeText(url),
                    "post"));
            for (Map.Entry<String,String> param: formParams) {
                htmlBuilder.append(String.format("<input name='%s' type='hidden' value='%s' />",
                        attributeText(param.getKey()),
                        attributeText(param.getValue())));
            }
            htmlBuilder.append("</form></body></html>");
            // The page is handed to loadData as a string rather than a URL, so the first request
            // sent out is the form POST.
            webView.loadData(htmlBuilder.toString(),"text/html","utf-8");
    }

    /**
     * String.valueOf turns a null value into the text "null". htmlEncode escapes quotes, angle
     * brackets and ampersands, so a value cannot close the single-quoted attribute.
     */
    private static String attributeText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    // Called once a result page has loaded: from then on back closes at once.
    void finall() {
        paymentInProgress = true;
    }

    @Override
    public void onBackPressed() {
        // Until finall() sets the flag, back asks for confirmation and CancelPaymentListener
        // handles Yes. No just closes the dialog.
        if(!paymentInProgress) {
            new AlertDialog.Builder(activity)
                    .setTitle("Are you sure to cancel payment !")
                    .setMessage("Payment in progress, do you want to cancel ?")
                    .setPositiveButton("Yes", new CancelPaymentListener(this))
                    .setNegativeButton("No", null)
                    .show();
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window when the activity is
        // destroyed.
        if(AppUtils.isNotEmpty(progressDialog) && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
