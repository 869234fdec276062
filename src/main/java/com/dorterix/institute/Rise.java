/*
 * Home screen with a navigation drawer. onCreate builds the drawer list from the current batch's
 * chapters, sorted, then appends extra entries, each shown only when its preference holds text. It
 * hands the list, the fragment manager and the drawer views to DrawerController. The static
 * fragmentManager field exposes this activity's fragment manager to other classes. Back closes the
 * drawer first, then pops fragments, then leaves; the profile picture is reloaded from a stored
 * file path on each resume.
 */
package com.dorterix.institute;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dorterix.institute.callback.PerformanceSyncer;
import com.dorterix.institute.dialog.NotificationsDialog;
import com.dorterix.institute.layout.CircularImageView;
import com.dorterix.institute.model.Chapter;
import com.dorterix.institute.network.AppUtils;
import com.dorterix.institute.ui.DrawerController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Rise extends RiseActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this activity and is overwritten by each onCreate; it holds the
     * manager of the most recently created Rise.
     */
    public static FragmentManager fragmentManager;
    private DrawerLayout drawerLayout;
    private RelativeLayout navDrawerView;
    private RecyclerView drawerRecyclerView;
    private DrawerController drawerAdapter;
    /**
     * Starts as an empty list; it is replaced by the batch's chapter list when a batch is found,
     * then extended with the preference-driven entries.
     */
    private List<Chapter> drawerItems;

    private Toolbar toolbar;
    private Activity activity;
    private TextView nameText;
    private CircularImageView profileImage;
    private PerformanceSyncer sessionManager;

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is closed before any fragment is popped, and the activity
        // finishes only when neither applies.
        if (AppUtils.isNotEmpty(drawerLayout) && AppUtils.isNotEmpty(navDrawerView) && drawerLayout.isDrawerOpen(navDrawerView)) {
            drawerLayout.closeDrawer(navDrawerView);
        } else if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.profile_lay:
                startActivity(new Intent(activity, EditProfileActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rise);
        activity = Rise.this;
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setTitle("Rise");
        fragmentManager = getFragmentManager();
        sessionManager = new PerformanceSyncer(activity);
        navDrawerView = (RelativeLayout) findViewById(R.id.navDrawerView);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerRecyclerView = (RecyclerView) findViewById(R.id.nav_left_drawer);
        // Set the drawer's shadow drawable and redraw it
        Drawable shadow = drawerLayout.getResources().getDrawable(R.drawable.drawer_shadow);
        drawerLayout.setDrawerShadow(shadow, Gravity.START);
        drawerItems = new ArrayList<>();

        if (AppUtils.isNotEmpty(AppUtils.findCurrentBatch(activity))) {
            drawerItems = AppUtils.findCurrentBatch(activity).chapters;
            // Collections.sort needs Chapter to be Comparable; only the chapters are sorted, and
            // the extra entries appended below always follow them in the fixed order of these
            // blocks.
            Collections.sort(drawerItems);
        }

        String testSeriesSchedule = AppUtils.getPrefOrEmpty(activity, "TEST_SERIES_SCHEDULE");
        if (AppUtils.isNotEmpty((Object) testSeriesSchedule)) {
            // Each extra entry takes its label from the preference text and is added only when
            // that text is non-empty.
            drawerItems.add(new Chapter(testSeriesSchedule, R.drawable.schedule, "", 7));
        }

        String rtseTitle = AppUtils.getPrefOrEmpty(activity, "RTSE_TITLE");
        if (AppUtils.isNotEmpty((Object) rtseTitle)) {
            drawerItems.add(new Chapter(rtseTitle, R.drawable.scholar, "", 9));
        }

        String counsellingTitle = AppUtils.getPrefOrEmpty(activity, "COUNSELLING_TITLE");
        if (AppUtils.isNotEmpty((Object) counsellingTitle)) {
            drawerItems.add(new Chapter(counsellingTitle, R.drawable.counselling, "", 10));
        }

        String redeemCoupon = AppUtils.getPrefOrEmpty(activity, "REDEEM_COUPON");
        if (AppUtils.isNotEmpty((Object) redeemCoupon)) {
            drawerItems.add(new Chapter(redeemCoupon, R.drawable.coupon, "", 3));
        }

        String ask_doubt = AppUtils.getPrefOrEmpty(activity, "ASK_DOUBT");
        if (AppUtils.isNotEmpty((Object) ask_doubt)) {
            drawerItems.add(new Chapter(ask_doubt, R.drawable.mail, "", 11));
        }

        String rateApp = AppUtils.getPrefOrEmpty(activity, "RATE_APP");
        if (AppUtils.isNotEmpty((Object) rateApp)) {
            drawerItems.add(new Chapter(rateApp, R.drawable.rate, "", 4));
        }

        String shareApp = AppUtils.getPrefOrEmpty(activity, "SHARE_APP");
        if (AppUtils.isNotEmpty((Object) shareApp)) {
            // Unlike the other entries, the label here is the fixed text "Share App"; the
            // SHARE_APP preference only decides whether the entry appears.
            drawerItems.add(new Chapter("Share App", R.drawable.share, "", 5));
        }

        String aboutUs = AppUtils.getPrefOrEmpty(activity, "ABOUT_US");
        if (AppUtils.isNotEmpty((Object) aboutUs)) {
            drawerItems.add(new Chapter(aboutUs, R.drawable.contact, "", 6));
        }

        String changeCourse = AppUtils.getPrefOrEmpty(activity, "CHANGE_COURSE");
        if (AppUtils.isNotEmpty((Object) changeCourse)) {
            drawerItems.add(new Chapter(changeCourse, R.drawable.course, "", 8));
        }
        nameText = (TextView) findViewById(R.id.name);

        // Shows the stored name, falling back to the email; if both are empty, the view keeps its
        // layout text.
        if (AppUtils.getPrefOrEmpty(activity, "name") != null && AppUtils.isNotEmpty(AppUtils.getPrefOrEmpty(activity, "name"))) {
            nameText.setText(AppUtils.getPrefOrEmpty(activity, "name").trim());
        } else if (AppUtils.getPrefOrEmpty(activity, "email") != null && AppUtils.isNotEmpty(AppUtils.getPrefOrEmpty(activity, "email"))) {
            nameText.setText(AppUtils.getPrefOrEmpty(activity, "email").trim());
        }

        profileImage = (CircularImageView) findViewById(R.id.profilePic);
        profileImage.setBorderColor(getResources().getColor(R.color.black));
        profileImage.setBorderWidth(10);
        drawerRecyclerView.setHasFixedSize(true);
        drawerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built after every extra entry has been added, so it receives the complete
        // list.
        drawerAdapter = new DrawerController(activity, drawerItems, fragmentManager, drawerLayout, navDrawerView);
        drawerRecyclerView.setAdapter(drawerAdapter);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // The drawer is opened on each creation of the activity, so the menu is the first thing
        // shown.
        drawerLayout.openDrawer(Gravity.LEFT);
        findViewById(R.id.profile_lay).setOnClickListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rise, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.notifications:
                // The notifications item opens a dialog; any other item goes to RiseActivity,
                // which ignores the home button on this screen.
                new NotificationsDialog(activity).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /** The storage permission is asked through this activity; its answer goes on to the fragment on screen. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment currently in content_frame gets the result; if none is attached, the
        // result is dropped.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            String imagePath = AppUtils.getPrefOrEmpty(activity, "photoPath");
            // The path is checked first because the stored path can outlive the file; decodeFile
            // still returns null for an unreadable image, and that clears the picture.
            if (AppUtils.isNotEmpty((Object) imagePath) && (new File(imagePath)).exists()) {
                Bitmap bitmapImage = BitmapFactory.decodeFile(imagePath);
                profileImage.setImageBitmap(bitmapImage);
            }
        } catch (Exception e) {
            // A failure while loading the photo is logged, and the previous image stays.
            if (AppUtils.isNotEmpty((Object) e))
                Crashlytics.logException(e);
        }

    }
}
