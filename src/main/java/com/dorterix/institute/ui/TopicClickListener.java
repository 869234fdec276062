/*
 * Opens the test list for the tapped topic. It first loads the topic's tests from the database
 * into the adapter. It warns with a toast when the device is offline and nothing is stored. It
 * then replaces the content frame with a TestListFragment given the subject, topic and study_mode
 * 0, using custom animations.
 */
package com.dorterix.institute.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.dorterix.institute.R;
import com.dorterix.institute.quiz.TestListFragment;

import static com.dorterix.institute.network.AppUtils.isNetworkAvailable;
import static com.dorterix.institute.network.AppUtils.isNotEmpty;
import static com.dorterix.institute.network.AppUtils.showToast;

final class TopicClickListener implements View.OnClickListener {
    final TopicAdapter adapter;
    final int position;

    TopicClickListener(TopicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The third argument is null, and size() is called on the result below, so
        // getTestsOrPractices must return a list, even an empty one.
        adapter.tests = adapter.database.getTestsOrPractices
                (adapter.subject, adapter.topicItems.get(position).name, null);

        // The toast is only a warning; the fragment still opens when offline with no stored tests.
        if (!isNetworkAvailable(adapter.activity) && adapter.tests.size() == 0) {
            showToast(adapter.activity,
                    adapter.activity.getResources().getString(R.string.check_internet));
        }

        TestListFragment testListFragment = new TestListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subject", adapter.subject);
        bundle.putString("topic", adapter.topicItems.get(position).name);
        bundle.putInt("study_mode", 0);
        testListFragment.setArguments(bundle);
        FragmentManager fragmentManager = adapter.activity.getFragmentManager();
        try {
            // Clearing the back stack first and then adding this transaction to it leaves this
            // replace as the only entry, so one Back press undoes it.
            if (isNotEmpty(fragmentManager) && fragmentManager.getBackStackEntryCount() > 0)
                fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            // A failure while popping goes to Crashlytics.logException, and the transaction still runs.
            Crashlytics.logException(e);
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit);
        fragmentTransaction.replace(R.id.content_frame, testListFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
