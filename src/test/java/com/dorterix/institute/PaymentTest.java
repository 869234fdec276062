/*
 * Drives the coupon and purchase modes of ApplyActivity against the test server and checks what
 * they show, store and send. Both tests first make a student through post(), which calls ApiClient
 * directly and blocks on its reply, then store rollNumber and batch as a signed-up student would
 * have them. applyCoupon follows one code from an empty entry that is refused, to applied, to
 * already applied. buyPackage goes from the purchase screen to PayUMoneyActivity and back out
 * through the cancel dialog, building each next screen from the intent the previous one started.
 */
package com.dorterix.institute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorterix.institute.model.PaymentData;
import com.dorterix.institute.network.ApiClient;
import com.dorterix.institute.network.AppUtils;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 (apply a coupon) and 15 (buy a package). */
public class PaymentTest extends AppTest {

    /** Posts one field through the app's client and waits for the reply. */
    private JsonObject post(String path, String key, String value) {
        JsonObject form = new JsonObject();
        form.addProperty(key, value);
        // A one-element array lets the callback hand the reply back, since a lambda can only
        // capture effectively final locals; null is the not-yet-answered mark that waitFor polls.
        JsonObject[] reply = {null};
        ApiClient.postForm(app, "https://api.coaching.example" + path, form, (e, r) -> reply[0] = r);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** A signed-up student, stored as the app stores one. */
    private void student(String email) {
        // The roll number comes from the server's create reply, so the student exists on the
        // server; the batch is fixed so the screens ask for the banking package.
        AppUtils.setPref(app, "rollNumber", post("/api/student/create", "email", email).get("rollNumber").getAsString());
        AppUtils.setPref(app, "batch", "JKBANK2015");
    }

    @Test
    public void applyCoupon() {
        student("coupon@example.com");
        server.addCoupon("BANKFREE", "BANKPRO");
        ApplyActivity screen = Robolectric.buildActivity(ApplyActivity.class,
                new Intent(app, ApplyActivity.class).putExtra("TYPE", "coupon")).setup().get();
        TextView code = screen.findViewById(R.id.coupon_et);
        TextView status = screen.findViewById(R.id.status_tv);
        // In the coupon mode the promo row that starts a payment stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.promo_lay).getVisibility());

        screen.findViewById(R.id.apply_coupon_tv).performClick();
        // An empty code is refused with a toast before any request is made.
        assertEquals(screen.getString(R.string.enter_valid_coupon), ShadowToast.getTextOfLatestToast());

        code.setText("BANKFREE");
        screen.findViewById(R.id.apply_coupon_tv).performClick();
        waitFor(() -> status.getText().length() > 0);
        assertEquals("Coupon applied successfully", status.getText().toString());
        // Success is shown by colour as well as text: green here, red on the repeat below.
        assertEquals(ContextCompat.getColor(app, R.color.gmail_green), status.getCurrentTextColor());
        // Applying the coupon grants its package, BANKPRO from the addCoupon pair, into the
        // packageCodes preference.
        assertEquals("BANKPRO", pref("packageCodes"));

        screen.findViewById(R.id.apply_coupon_tv).performClick();
        // The wait is for this exact text, because the status line already holds the earlier
        // success message.
        waitFor(() -> status.getText().toString().equals("Coupon already applied"));
        assertEquals(ContextCompat.getColor(app, R.color.gmail_red), status.getCurrentTextColor());
    }

    @Test
    public void buyPackage() {
        student("buyer@example.com");
        server.addCoupon("BANK10", "BANKPRO");
        // The coupon is applied through the API rather than the screen, so it is already there
        // when the purchase screen loads its coupon list.
        post("/api/coupon/apply", "couponCode", "BANK10");

        // As a locked test's row opens it (TestItemClickListener).
        ApplyActivity screen = Robolectric.buildActivity(ApplyActivity.class, new Intent(app, ApplyActivity.class)
                .putExtra("packageCodes", "BANKPRO").putExtra("TYPE", "purchase")).setup().get();
        TextView price = screen.findViewById(R.id.price);
        waitFor(() -> price.getText().length() > 0);
        // The screen shows the price with an Rs prefix, while the amount handed to the payment
        // below is the bare 499.
        assertEquals("Rs 499", price.getText().toString());
        assertEquals("Improve your rank with full length banking tests", text(screen, R.id.set_test));
        assertTrue(text(screen, R.id.set_test_2).endsWith("banking rank predictor"));
        RecyclerView coupons = screen.findViewById(R.id.recycler);
        waitFor(() -> coupons.getChildCount() == 1);
        assertEquals("BANK10", ((TextView) coupons.getChildAt(0).findViewById(R.id.coupon_tv)).getText().toString());

        screen.findViewById(R.id.promo_lay).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        // The extra keys differ between the screens: ApplyActivity reads packageCodes,
        // PayUMoneyActivity reads packageCode.
        assertEquals(PayUMoneyActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("BANKPRO", pay.getStringExtra("packageCode"));
        PaymentData payment = (PaymentData) pay.getSerializableExtra("PAYMENT_DATA");
        assertEquals("499", payment.amount);
        // The payment is initiated on the server before the gateway screen starts, so its request
        // body is already recorded.
        assertEquals("BANKPRO", server.lastBody("/api/payment/initiate").get("packageCode").getAsString());

        PayUMoneyActivity payU = Robolectric.buildActivity(PayUMoneyActivity.class, pay).setup().get();
        String form = shadowOf(payU.webView).getLastLoadData().data;
        // The whole form is the failure message, so a mismatch prints the loaded HTML; the hidden
        // txnid must be the one the PaymentData carried.
        assertTrue(form, form.contains("action='" + server.url() + "/_payment'")
                && form.contains("name='txnid' type='hidden' value='" + payment.txnId + "'"));

        payU.onBackPressed();
        // Back does not leave at once; it asks through this dialog first.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Payment in progress, do you want to cancel ?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(payU).peekNextStartedActivity() != null);
        // Confirming reports the cancellation to the server under the same txnid before leaving.
        JsonObject cancel = server.lastBody("/api/payment/cancel");
        assertEquals(payment.txnId, cancel.get("txnid").getAsString());
        assertEquals("CANCELLED", cancel.get("status").getAsString());
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(payU).getNextStartedActivity();
        // Cancelling returns to ApplyActivity in purchase mode with the same package, so the
        // student can try again, and the gateway screen closes.
        assertEquals(Arrays.asList(ApplyActivity.class.getName(), "BANKPRO", "purchase"), Arrays.asList(
                back.getComponent().getClassName(), back.getStringExtra("packageCodes"), back.getStringExtra("TYPE")));
        assertTrue(payU.isFinishing());
    }
}
