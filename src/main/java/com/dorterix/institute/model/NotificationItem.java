/*
 * Converts a notification between a JSON payload, a database cursor row and ContentValues for
 * writing. Each converter catches any exception, logs it to Crashlytics and returns what it built
 * so far. A missing JSON field therefore yields a partly filled item rather than null. expiry goes
 * to the database as text and is parsed back as a long. params holds a JSON object serialized to a
 * string.
 */
package com.dorterix.institute.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;

public final class NotificationItem {

    /**
     * Set from cursor column 0 and left out of toContentValues; items built from JSON keep -1.
     */
    private int cursorId = -1;
    public int notificationId = -1;
    public String title, description, imageUrl, landingPage, params;
    public long expiry;

    public static NotificationItem fromJson(JsonObject json) {
        NotificationItem nItem = null;
        try {
            nItem = new NotificationItem();

            nItem.cursorId = -1;
            nItem.notificationId = json.get("notificationId").getAsInt();
            nItem.title = json.get("title").getAsString();
            nItem.description = json.get("description").getAsString();
            nItem.imageUrl = json.get("imageUrl").getAsString();
            nItem.landingPage = json.get("landingPage").getAsString();
            nItem.expiry = json.get("expiry").getAsLong();
            // params must be a JSON object; its serialized text is what gets stored and what
            // fromCursor reads back.
            nItem.params = json.get("params").getAsJsonObject().toString();
        } catch (Exception exp) {
            exp.printStackTrace();
            Crashlytics.logException(exp);
        }

        return nItem;
    }

    /**
     * Reads by column position, so the query must return cursorId, notificationId, title,
     * description, imageUrl, landingPage, expiry and params in that order.
     */
    public static NotificationItem fromCursor(Cursor curs) {
        NotificationItem nItem = null;
        try {
            nItem = new NotificationItem();

            nItem.cursorId = curs.getInt(0);
            nItem.notificationId = curs.getInt(1);
            nItem.title = curs.getString(2);
            nItem.description = curs.getString(3);
            nItem.imageUrl = curs.getString(4);
            nItem.landingPage = curs.getString(5);
            // A null or non-numeric expiry throws here, so the returned item has no params.
            nItem.expiry = Long.parseLong(curs.getString(6));
            nItem.params = curs.getString(7);
        } catch (Exception exp) {
            exp.printStackTrace();
            Crashlytics.logException(exp);
        }

        return nItem;
    }

    public final ContentValues toContentValues() {
        ContentValues vls = null;
        try {
            vls = new ContentValues();
            vls.put("notificationId", Integer.valueOf(notificationId));
            vls.put("title", title);
            vls.put("description", description);
            vls.put("imageUrl", imageUrl);
            vls.put("landingPage", landingPage);
            // Stored as text so fromCursor's Long.parseLong can read it back, e.g. 5000 becomes
            // "5000".
            vls.put("expiry", "" + expiry);
            vls.put("params", params);
        } catch (Exception exp) {
            exp.printStackTrace();
            Crashlytics.logException(exp);
        }

        return vls;
    }

}
