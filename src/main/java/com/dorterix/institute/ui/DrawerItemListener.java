/*
 * Handles a tap on a navigation drawer entry by closing the drawer if it is open and then
 * dispatching on the entry's level, 1 to 11. Levels 1 and 2 swap a fragment into
 * R.id.content_frame through the controller's fragment manager. Levels 3 and 8 open other
 * activities, and 6, 7, 9 and 10 open WebViewActivity with a URL. Level 4 shows a rating dialog, 5
 * defers to DrawerController.handleSelection, and 11 starts composing a mail. The controller
 * supplies the activity, drawer, chapter list and fragment manager, and position indexes into
 * controller.chapters.
 */
package com.dorterix.institute.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.dorterix.institute.ApplyActivity;
import com.dorterix.institute.CourseActivity;
import com.dorterix.institute.R;
import com.dorterix.institute.WebViewActivity;
import com.dorterix.institute.model.Chapter;
import com.dorterix.institute.quiz.TestListFragment;
import com.dorterix.institute.quiz.TopicListFragment;

import static com.dorterix.institute.network.AppUtils.getPref;
import static com.dorterix.institute.network.AppUtils.getPrefOrEmpty;
import static com.dorterix.institute.network.AppUtils.isNotEmpty;
import static com.dorterix.institute.network.AppUtils.isPackageInstalled;
import static com.dorterix.institute.network.AppUtils.showToast;

final class DrawerItemListener implements View.OnClickListener {
    final DrawerController controller;
    final Chapter item;
    final int position;

    DrawerItemListener(DrawerController controller, Chapter item, int position) {
        this.controller = controller;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Both the drawer and the nav view are checked first, so a controller without them skips
        // the close and still navigates.
        if (isNotEmpty(controller.drawerLayout) && isNotEmpty(controller.navView) &&
                controller.drawerLayout.isDrawerOpen(controller.navView)) {
            controller.drawerLayout.closeDrawer(controller.navView);
        }
        // A level outside 1 to 11 falls to default and does nothing beyond the drawer close above.
        switch (item.level) {
            case 1:
                controller.activity.setTitle(item.name);
                TopicListFragment topicListFragment = new TopicListFragment();
                // The topics and subject are read from controller.chapters at position, not from
                // item, so position must point at this same chapter in that list.
                topicListFragment.topics = controller.chapters.get(position).topics;
                topicListFragment.subject = controller.chapters.get(position).name;
                FragmentManager fragmentManager = controller.fragmentManager;
                try {
                    // Popping back to the first back stack entry, inclusive, empties the whole
                    // back stack before the topic list is shown.
                    if (isNotEmpty(fragmentManager) && fragmentManager.getBackStackEntryCount() > 0)
                        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    // A failure while popping is passed to Crashlytics.logException, and the
                    // replace below still runs.
                    Crashlytics.logException(e);
                }
                fragmentManager = controller.fragmentManager;
                final FragmentTransaction fragmentTransaction;
                fragmentTransaction = fragmentManager.beginTransaction();
                // This replace is not added to the back stack, so Back cannot return to the
                // fragment it replaces.
                fragmentTransaction.replace(R.id.content_frame, topicListFragment);
                fragmentTransaction.commit();
                break;
            case 2:
                controller.activity.setTitle(item.name);
                TestListFragment testListFragment = new TestListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("subject", controller.chapters.get(position).name);
                // No topic key is set here, unlike TopicClickListener, which also passes the topic
                // with study_mode 0.
                bundle.putInt("study_mode", 0);
                testListFragment.setArguments(bundle);
                // Unlike level 1, this path leaves the back stack as it is before replacing.
                fragmentTransaction = controller.fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, testListFragment);
                fragmentTransaction.commit();
                break;
            case 3:
                Intent applyForCoupon = new Intent(controller.activity, ApplyActivity.class);
                // ApplyActivity receives TYPE "coupon" here, while TestItemClickListener opens it
                // with TYPE "purchase".
                applyForCoupon.putExtra("TYPE", "coupon");
                controller.activity.startActivity(applyForCoupon);
                break;
            case 4:
                // Only the positive button acts; RateAppListener reaches the activity through this
                // listener's controller.
                new AlertDialog.Builder(controller.activity).setTitle("Rate Us")
                        .setMessage("Please, rate the app at PlayStore")
                        .setPositiveButton("RATE", new RateAppListener(this))
                        .setNegativeButton("CANCEL", null).show();
                break;
            case 5:
                DrawerController.handleSelection(controller);
                break;
            case 6:
                Intent telegramIntent = new Intent(controller.activity, WebViewActivity.class);
                telegramIntent.putExtra("URL", "http://www.academy.example/");
                controller.activity.startActivity(telegramIntent);
                break;
            case 7:
                Intent testScheduleIntent = new Intent(controller.activity, WebViewActivity.class);
                testScheduleIntent.putExtra("URL", "http://www.academy.example/test-series-schedule");
                controller.activity.startActivity(testScheduleIntent);
                break;
            case 8:
                Intent intentChangeCourse = new Intent(controller.activity, CourseActivity.class);
                intentChangeCourse.putExtra("CHANGE_COURSE", true);
                controller.activity.startActivity(intentChangeCourse);
                break;

            case 9:
                Intent webViewTestSeriesIntent = new Intent(controller.activity, WebViewActivity.class);
                // The address comes from the stored preference RTSE_URL through getPrefOrEmpty,
                // not from a constant.
                webViewTestSeriesIntent.putExtra("URL", getPrefOrEmpty(controller.activity, "RTSE_URL"));
                controller.activity.startActivity(webViewTestSeriesIntent);
                break;

            case 10:
                Intent counsellingIntent = new Intent(controller.activity, WebViewActivity.class);
                counsellingIntent.putExtra("URL", getPrefOrEmpty(controller.activity, "COUNSELLING_URL"));
                controller.activity.startActivity(counsellingIntent);
                break;

            case 11:
                // The address comes from the preference counselling_email, with the
                // R.string.counselling_email resource as the default.
                String email = getPref(controller.activity, "counselling_email",
                        controller.activity.getResources().getString(R.string.counselling_email));
                // The compose intent is sent only when package com.google.android.gm is installed,
                // and it is aimed at that package's compose activity by class name. Otherwise a
                // toast shows the address so the user can write by other means.
                if (isPackageInstalled(controller.activity, "com.google.android.gm")) {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    emailIntent.setType("plain/text");
                    emailIntent.setData(Uri.parse(email));
                    emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[Type your question here]");
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "[Describe your doubts here, you can also add images]");
                    controller.activity.startActivity(emailIntent);
                }else showToast(controller.activity, "Gmail not installed!, Send your doubts to " + email);

                break;

            default:
                break;
        }
    }
}
