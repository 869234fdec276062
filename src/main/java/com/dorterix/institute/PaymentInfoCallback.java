/*
 * Fills ApplyActivity's promo panel from the payment-info reply. With a reply, it sets the three
 * feature texts and the price, passes any test list and the activity's package code to the
 * database helper, and rebuilds the applied-coupon list behind the coupon adapter. With a null
 * reply it shows a no-connection toast and writes built-in texts and a fixed price of 499. A
 * failure while reading the reply is sent to Crashlytics, and views set before the failure keep
 * their new values.
 */
package com.dorterix.institute;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorterix.institute.network.AppUtils;

import java.util.Map;

final class PaymentInfoCallback implements FutureCallback<JsonObject> {
    final ApplyActivity activity;

    PaymentInfoCallback(final ApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted(final Exception exception, final JsonObject result) {
        JsonObject paymentInfoObject = result;
        activity.progressDialog.dismiss();
        if (paymentInfoObject != null) {
            // The session is fetched only when a reply exists; the updatePackageCodes call below
            // relies on it.
            activity.session = DatabaseHelper.getInstance(activity.activity);
            try {
                // "texts" must be an object with "rank", "accuracy" and "predictor" strings; a
                // missing key throws and skips every later step, including the price.
                JsonObject responseTexts =
                        (JsonObject) (paymentInfoObject).get("texts");
                (((TextView) activity.promoLay.findViewById(R.id.set_test))).
                        setText(responseTexts.get("rank").getAsString());
                (((TextView) activity.promoLay.findViewById(R.id.set_test_1))).
                        setText(responseTexts.get("accuracy").getAsString());
                (((TextView) activity.promoLay.findViewById(R.id.set_test_2))).
                        setText(responseTexts.get("predictor").getAsString());
                (((TextView) activity.promoLay.findViewById(R.id.price))).
                        setText("Rs " + paymentInfoObject.get("price").getAsString());

                if (paymentInfoObject.has("tests") &&
                        AppUtils.isNotEmpty((Object) (paymentInfoObject).get("tests").getAsString())) {
                    // The test codes arrive as one string joined by the literal "/<-->/", so
                    // "A/<-->/B" splits into ["A", "B"].
                    String[] tests = (paymentInfoObject)
                            .get("tests")
                            .getAsString()
                            .split("/<-->/");
                    // A string made only of separators, such as "/<-->/", splits into an empty
                    // array because trailing empty parts are dropped, so the update is skipped.
                    if (tests.length > 0) {
                        activity.session.updatePackageCodes(tests,
                                activity.packageCode);
                    }
                }

                if (paymentInfoObject.has("couponCodes") &&
                        AppUtils.isNotEmpty((paymentInfoObject).get("couponCodes").getAsJsonObject())) {
                    JsonObject couponCodes =
                            (paymentInfoObject)
                                    .get("couponCodes").getAsJsonObject();
                    // Cleared first so the list mirrors this reply instead of adding duplicates to
                    // coupons from an earlier call; each entry's value must be an object holding
                    // "couponCode".
                    activity.appliedCoupons.clear();
                    String value;
                    for (final Map.Entry<String, JsonElement> entry : couponCodes.entrySet()) {
                        value = entry.getValue().getAsJsonObject().get("couponCode").getAsString();
                        activity.appliedCoupons.add(value);
                    }
                    // The list was replaced in place, so the adapter is told to redraw.
                    activity.couponAdapter.notifyDataSetChanged();
                }


            } catch (final Exception e) {
                Crashlytics.logException(e);
            }
        } else {
            AppUtils.showToast((Context) activity.activity, activity.getResources().
                    getString(R.string.check_internet));
            (((TextView) activity.promoLay.findViewById(R.id.set_test)))
                    .setText("Improve your rank with 75 " + activity.batch + " full syllabus tests");
            (((TextView) activity.promoLay.findViewById(R.id.set_test_1)))
                    .setText("Improve your speed " +
                            "and accuracy through detailed test reports");
            (((TextView) activity.promoLay.findViewById(R.id.set_test_2)))
                    .setText("Realize your relative rank through " + activity.batch + " rank predictor");
            TextView price = (TextView) activity.promoLay.findViewById(R.id.price);
            try {
                // The font asset supplies the rupee sign used by R.string.rs; if loading it
                // throws, the plain text "Rs 499" is shown instead.
                Typeface font = Typeface.createFromAsset(activity.getAssets(), "font/Rupee.ttf");
                price.setTypeface(font);
                price.setText(activity.getResources().getString(R.string.rs) + "499");
            } catch (final Exception e) {
                price.setText("Rs 499");
            }
        }
    }
}
