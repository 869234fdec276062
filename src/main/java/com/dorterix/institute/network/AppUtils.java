/*
 * Static helpers for an Android app: UI shortcuts (toasts, a blocking progress dialog, animations,
 * backgrounds), device and network queries, and access to the default SharedPreferences, which is
 * the state most methods share. User data from a server response and a list of package codes live
 * there as strings; the codes are joined by the separator "/<-->/", which the store, add and check
 * methods all split on. The current batch is found by parsing the cached "courses" JSON and
 * matching it against the stored "batch" title.
 */
package com.dorterix.institute.network;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorterix.institute.R;
import com.dorterix.institute.model.Section;
import com.dorterix.institute.parser.CourseListParser;

import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class AppUtils {
	
	private static Context appContext = null;

	/**
	 * Fills a DisplayMetrics from the activity's default display and returns its width in pixels.
	 */
	public static int getScreenWidth(Activity activity)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * isNotEmpty is false for null, so a null exception is skipped and any other exception goes to
	 * Crashlytics.
	 */
	public static void logException(Exception exception) {
		
		if(isNotEmpty(exception)) {

			Crashlytics.logException(exception);

		}
		
	}

	public static final void showToast(Context context , String message){
		
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Places the toast at the top edge, shifted 350 pixels down with no horizontal offset.
	 */
	public static final void showToastTop(Context context , String message){
		
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 350);
		toast.show();
	}
	
	/**
	 * Null or empty input returns false before matching; otherwise the whole sequence must match
	 * the platform email pattern, not just part of it.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * The dialog is shown before it is returned and cannot be cancelled, so the back button does
	 * not close it; the caller must keep the returned dialog and dismiss it.
	 */
	public static Dialog showProgressDialog(Context activity) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
		 		Color.TRANSPARENT));
		dialog.setContentView(R.layout.progress_dialog);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
	
	/**
	 * getApplicationInfo throws when the package is absent; any exception is caught and read as
	 * not installed.
	 */
	public static boolean isPackageInstalled(Activity c,String packagename)
    {
        try 
        {
            c.getPackageManager().getApplicationInfo(packagename, 0);
            return true;
        } catch (Exception e) 
        {
            e.printStackTrace();
            return false;
        }
    }
	
	/**
	 * With no active network the info is null and the result is false; a network that exists but
	 * is not connected also gives false.
	 */
	public static final boolean isNetworkAvailable(Context context) {
	    ConnectivityManager connectivityManager 
	         = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	@SuppressWarnings("deprecation")
	public static void setBackgroundCompat(View v, Drawable drawable){
		try{
	        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	        	v.setBackgroundDrawable(drawable);
	        } else {
	        	v.setBackground(drawable);
	        }
		}catch(Exception e){
        	v.setBackgroundDrawable(drawable);
        	Crashlytics.logException(e);
        	e.printStackTrace();
        }catch(Error e) {
        	Crashlytics.logException(e);
        }
    }
	
	/**
	 * Loads the zoom_out animation, starts it on the view at once and returns the started
	 * animation.
	 */
	public static Animation zoomOut(Activity activity,View v) {
				Animation myFadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.zoom_out);			
				v.startAnimation(myFadeInAnimation);
				return myFadeInAnimation;
		}
	
	/**
	 * Scales by display density and truncates, e.g. 10 dp at density 1.5 gives 15, and 5 dp gives
	 * 7.5, cast to 7.
	 */
	public static int dpToPx(float f,Resources resources) {
			return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,f, resources.getDisplayMetrics());
	}
	
	/**
	 * Null is false, and a String that is empty or only whitespace such as "  " is false; any
	 * other object, of any type, is true.
	 */
	public static final boolean isNotEmpty(Object strObj) {
		
		if(strObj != null) {
			if (strObj instanceof String) {
			
				String str = (String) strObj;
				
				if (str != null && str.trim().isEmpty() || str != null && str.trim().equals("")) {

					return false;

				}
			}
		} else {
			
			return false;
		
		}
		
		return true;
	}
	
	/**
	 * A missing key gives "" rather than null.
	 */
	public static String getPrefOrEmpty(Context context,String key) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(key,"");
	}
	
	/**
	 * commit writes the value at once and returns only after the save.
	 */
	public static void setPref(Context context,String key,String value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		
		edit.putString(key, value);
		edit.commit();
		edit.apply();
	}
	
	/**
	 * def is returned only when the key is absent.
	 */
	public static String getPref(Context context,String key,String def) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(key, def);
	}
	
	/**
	 * Each listed key is read first, with a missing one read as "", so after the clear every
	 * listed key is written back as a string; all other keys, such as the user fields and
	 * packageCodes, are removed.
	 */
	public static void saveDefaultSettings(Context context) {
		Map<String,String> map  = new HashMap<String,String>();
		
		map.put("notificationText", getPref(context,"notificationText",""));
		map.put("blockUpdates", getPref(context,"blockUpdates",""));
		
		map.put("leftNavItems", getPref(context,"leftNavItems",""));
		
		map.put("RTSE_URL",getPref(context,"RTSE_URL",""));
		map.put("RTSE_TITLE",getPref(context,"RTSE_TITLE",""));
		map.put("RTSE_TITLE",getPref(context,"RTSE_TITLE",""));
		
		map.put("COUNSELLING_URL",getPref(context,"COUNSELLING_URL",""));
		map.put("COUNSELLING_TITLE",getPref(context,"COUNSELLING_TITLE",""));
		map.put("COUNSELLING_TITLE",getPref(context,"COUNSELLING_TITLE",""));
		
		
		map.put("TEST_SERIES_SCHEDULE",getPref(context,"TEST_SERIES_SCHEDULE",""));
		
		
		map.put("ASK_DOUBT",getPref(context,"ASK_DOUBT",""));
		
		
		map.put("REDEEM_COUPON",getPref(context,"REDEEM_COUPON",""));
		
		
		map.put("RATE_APP",getPref(context,"RATE_APP",""));
		
		
		map.put("SHARE_APP",getPref(context,"SHARE_APP",""));
		
		
		map.put("ABOUT_US",getPref(context,"ABOUT_US",""));
		
		
		map.put("CHANGE_COURSE",getPref(context,"CHANGE_COURSE",""));
		
		map.put("counselling_email",getPref(context,"counselling_email",""));
		
		
		//keep the values of these keys, then clear all other preferences
		
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sped = sp.edit();
		// An editor applies clear before its puts when committed, so the keys put back below
		// survive it.
		sped.clear();
		for(String key : map.keySet()) {
			sped.putString(key, map.get(key));
		}
		sped.commit();
		sped.apply();
		
	}
	
	/**
	 * Takes the text after the last "/", e.g. "a/b/c.mp4" gives "c.mp4". A path with no slash
	 * comes back unchanged, and null or blank gives "". Split drops trailing empty pieces, so
	 * "a/b/" gives "b". A path of only slashes splits to nothing; the index exception is caught
	 * and logged, and the path comes back unchanged.
	 */
	public static String getLastPathSegment(String path){
		try {
			if(isNotEmpty(path)) {
				String pathSegments[] = path.split("/");
				if(pathSegments.length != 1) {
					path = pathSegments[(pathSegments.length - 1)];
				}
			} else {
				path = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
		
		return path;
		
	}
	
	/**
	 * Reads the device's Android ID from secure settings.
	 */
	public static String getAndroidId(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Serializes the org.json object to text and reparses it with Gson, so callers get a Gson
	 * JsonObject tree.
	 */
	public static JsonObject parseResponse(JSONObject response) {
		JsonParser parser = new JsonParser();
		JsonObject json = (JsonObject) parser.parse(response.toString());
		return json;
	}
	
	/**
	 * Copies only the fields present in the response; fields it lacks keep their earlier stored
	 * value, as do fields it holds as JSON null.
	 */
	public static void saveUserData(Activity activity,JsonObject json) {
		if(json != null) {
			if(json.has("rollNumber")) { 
				if(!json.get("rollNumber").isJsonNull())
					setPref(activity,"rollNumber", json.get("rollNumber").getAsString());
			}
			
			if(json.has("name")) {
				if(!json.get("name").isJsonNull())
					setPref(activity,"name", json.get("name").getAsString());
			}
			
			if(json.has("fatherName")) {
				if(!json.get("fatherName").isJsonNull())
					setPref(activity,"fatherName", json.get("fatherName").getAsString());
			}
			
			if(json.has("sex")) {
				if(!json.get("sex").isJsonNull())
					setPref(activity,"sex", json.get("sex").getAsString());
			}
			
			if(json.has("email")) {
				if(!json.get("email").isJsonNull())
					setPref(activity,"email", json.get("email").getAsString());
			}
			
			if(json.has("phoneNumber")) {
				if(!json.get("phoneNumber").isJsonNull())
					setPref(activity,"phoneNumber", json.get("phoneNumber").getAsString());
			}
			
			if(json.has("centre")) {
				if(!json.get("centre").isJsonNull())
					setPref(activity,"centre", json.get("centre").getAsString());
			}
			
			if(json.has("address")) {
				if(!json.get("address").isJsonNull())
					setPref(activity,"address", json.get("address").getAsString());
			}
			
			if(json.has("couponCodes")) {
				if(!json.get("couponCodes").isJsonNull())
					setPref(activity,"couponCodes", json.get("couponCodes").getAsString());
			}
			
			if(json.has("packageCodes")) {
				if(!json.get("packageCodes").isJsonNull())
					setPref(activity,"packageCodes", json.get("packageCodes").getAsString());
			}
			
			// Unlike the fields above, this uses toString, so a JSON string is stored with its
			// quotes and a JSON null is stored as the text null.
			if(json.has("loginType")) {
				if(json.get("loginType") != null)
					setPref(activity,"loginType", json.get("loginType").toString());
			}
			
			
		
		}
	}
	
	/**
	 * Appends only when the stored list does not already hold the code, so repeated calls do
	 * not grow the list; the first code is stored without a leading separator.
	 */
	public static void storePackageCode(Activity activity, String string) {
		// E.g. with "A/<-->/B" stored, adding "B" changes nothing and adding "C" gives
		// "A/<-->/B/<-->/C".
		if(isNotEmpty(string)) {
			String packageCodes = getPrefOrEmpty(activity,"packageCodes");
			if(packageCodes == null || !Arrays.asList(packageCodes.split("/<-->/")).contains(string)) {
				setPref(activity, "packageCodes", isNotEmpty(packageCodes) ? packageCodes + "/<-->/"+ string : string);
			}
		}
	}
	
	/**
	 * Appends without checking for a duplicate, so repeated calls repeat the code; returns false
	 * only for null or blank input.
	 */
	public static boolean addPackageCode(Activity activity, String string) {
		if(isNotEmpty(string)) {
			String packageCodes = getPrefOrEmpty(activity,"packageCodes");
			if(isNotEmpty(packageCodes)) {
				setPref(activity, "packageCodes", packageCodes + "/<-->/"+ string);
			} else {
				setPref(activity, "packageCodes", string);
			}
		} else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Turns milliseconds into HH:MM:SS, e.g. 3,725,000 ms is 3725 s, which gives 1 h, 2 min and 5
	 * s, shown as "01:02:05". Hours wrap at 24, so 25 hours shows "01", and a null argument throws
	 * on unboxing.
	 */
	public static String formatDuration(Long duration) {
		String second = Long.toString((duration/1000) % 60);
		second = (second.length() < 2) ? "0" + second : second;
		String minute = Long.toString((duration/(1000*60)) % 60);
		minute = (minute.length() < 2) ? "0" + minute : minute;
		
		String hour = Long.toString((duration/(1000*60*60)) % 24);
		hour =  (hour.length() < 2) ? "0" + hour : hour;
		return hour+":"+minute+":"+second; 
    }
	
	/**
	 * Null gives false, and blank or "FREE" in any case means no code is needed, so it gives true.
	 * Otherwise the required string is split on the separator and any one match with the stored
	 * codes is enough, e.g. "X/<-->/Y" required with "Y" stored gives true. With nothing stored
	 * the result is false.
	 */
	public static boolean hasPackageCode(Activity activity, String string) {
		if(string == null) {
			return false;
		} else if(string.trim().equals("") || string.equalsIgnoreCase("FREE")) {
			
			return true;
		
		} else if(isNotEmpty(getPrefOrEmpty(activity,"packageCodes"))) {
			
			String packageCodesPref[] = getPrefOrEmpty(activity,"packageCodes").split("/<-->/");
			Set<String> packageCodesPrefset = new HashSet<String>();
			
			for(String s: packageCodesPref) {
				packageCodesPrefset.add(s);
			}
			
			String packageCodes[] = string.split("/<-->/");
			for(String s: packageCodes) {
				if(packageCodesPrefset.contains(s)) { //first one found ends the search
					return true;
				}
				
			}
		}
		
		return false;
	}

	/**
	 * Returns -1 when the app's own package info cannot be found.
	 */
	public static int getVersionCode(Context context){
		int versionCode = -1;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if(pInfo!=null){
				versionCode = pInfo.versionCode;

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return  versionCode;

	}

	/**
	 * Takes the first "com.google" account in the order AccountManager returns them; with no such
	 * account the result is null.
	 */
	public static String getGoogleAccountName(Context context) {
		Account account = null;
		
		AccountManager manager = AccountManager.get(context);
	    Account[] googleAccounts = manager.getAccountsByType("com.google");
		if(googleAccounts.length > 0) {
			account = googleAccounts[0];
		}
		
		return account == null ? null : account.name;
	}
	
	/**
	 * Splits on single spaces and rejoins with one space, e.g. "hELLO wORLD" gives "Hello World";
	 * null gives null. The empty pieces that doubled, leading or trailing spaces leave are dropped.
	 */
	public static String toTitleCase(String s) {
		if(s == null){
			return null;
		}else{
			String[] str = s.split(" ");
			String name = "";
			for(int i=0;i<str.length;i++){
				if(str[i].isEmpty()) continue;
				name = name + Character.toUpperCase(str[i].charAt(0))+ str[i].substring(1).toLowerCase() + " ";
			}
			return name.trim();
		}
		
	}
	
	/**
	 * Returns null when no courses are cached, when no section matches or when parsing throws; the
	 * exception is logged. With no stored batch the title sought is "", so only a section with an
	 * empty title can match.
	 */
	public static Section findCurrentBatch(Activity activity) {
		
		String currentBatchString = getPrefOrEmpty(activity,"batch");
		
		if(isNotEmpty(getPrefOrEmpty(activity,"courses"))) {
			try {
				CourseListParser courseListParser = new CourseListParser();
				
				JsonParser parser = new JsonParser();
				JsonObject json = (JsonObject) parser.parse(getPrefOrEmpty(activity,"courses"));
				List<Section> list = courseListParser.parseCourses(activity,json);
				
				for(Section st : list) {
					
					// The match is exact and case-sensitive, and the first matching section in
					// list order is returned.
					if(st.title.equals(currentBatchString)) {
						return st;
						
					}
					
				}
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
			
		}
		
		return null;
		
	}

	
}
