/*
 * Handles the reply to the splash screen's config request. On success it stores each listed key
 * the reply carries as a preference and replaces the activity's course list with the parsed
 * courses. It also points the activity's next screen at UpdateActivity when blockUpdates is
 * "true". Its only output is the shared fields of SplashScreenActivity, which
 * SplashAnimationListener reads when the animation ends, so a reply has effect only if it arrives
 * before then.
 */
package com.dorterix.institute;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.dorterix.institute.network.ApiCallback;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.parser.CourseListParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the server's config: the drawer-entry titles and URLs and the update settings as
 * preferences, and the courses through CourseListParser. A config that blocks updates sends the
 * splash screen to UpdateActivity.
 */
final class ConfigResponseCallback extends ApiCallback {
    // The non-user settings AppUtils.saveDefaultSettings keeps
    private static final String[] CONFIG_KEYS = {"TEST_SERIES_SCHEDULE", "RTSE_TITLE", "RTSE_URL",
            "COUNSELLING_TITLE", "COUNSELLING_URL", "REDEEM_COUPON", "ASK_DOUBT", "counselling_email",
            "RATE_APP", "SHARE_APP", "ABOUT_US", "CHANGE_COURSE", "notificationText", "blockUpdates",
            "leftNavItems"};

    final SplashScreenActivity activity;

    ConfigResponseCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(JSONObject response) {
        // Keys missing from the reply keep their stored value.
        for (String key : CONFIG_KEYS) {
            if (response.has(key)) {
                // Each value is stored as text through optString, so a nested object or array is
                // kept as its JSON string.
                AppUtils.setPref(activity, key, response.optString(key));
            }
        }
        if (response.has("courses")) {
            try {
                // A malformed courses object leaves activity.courses as it was; the exception is
                // only logged.
                activity.courses = CourseListParser.parseCourses(activity,
                        AppUtils.parseResponse(response.getJSONObject("courses")));
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
        }
        // optString gives an empty string for a missing key, so only a literal "true" in this
        // reply redirects; any other value keeps the screen already chosen.
        if ("true".equals(response.optString("blockUpdates"))) {
            activity.nextIntent = new Intent(activity, UpdateActivity.class);
        }
    }

    @Override
    public final void onError(Exception e) {
        // The splash screen goes on when its animation ends.
    }
}
