/*
 * Decides what a tap on a test row does. Without write storage permission it only asks for it.
 * With permission, an unlocked test that is already downloaded opens InstructionsActivity with the
 * test's details. An unlocked test not yet downloaded is fetched from the server, with
 * QuestionFetchCallback and DownloadDoneCallback updating the row, and a locked test opens
 * ApplyActivity for purchase. Both network paths show a check internet toast when offline. The
 * holder, position and test come from the bind in TestListAdapter.
 */
package com.dorterix.institute.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;

import com.google.gson.JsonObject;
import com.dorterix.institute.ApplyActivity;
import com.dorterix.institute.InstructionsActivity;
import com.dorterix.institute.R;
import com.dorterix.institute.holder.TestViewHolder;
import com.dorterix.institute.model.Performance;
import com.dorterix.institute.model.TestItem;
import com.dorterix.institute.network.ApiClient;

import java.util.ArrayList;

import static com.dorterix.institute.network.AppUtils.hasPackageCode;
import static com.dorterix.institute.network.AppUtils.isNetworkAvailable;
import static com.dorterix.institute.network.AppUtils.isNotEmpty;
import static com.dorterix.institute.network.AppUtils.showToast;

final class TestItemClickListener implements View.OnClickListener {
    final TestListAdapter adapter;
    final TestItem test;
    final int position;
    final TestViewHolder holder;

    TestItemClickListener(TestListAdapter adapter, TestItem test, int position,
                          TestViewHolder holder) {
        this.adapter = adapter;
        this.test = test;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // checkPermission with this process's pid and uid asks whether the app itself holds the
        // permission. Until it is granted, a tap only requests it, so the user must tap again
        // afterwards.
        if (adapter.activity.checkPermission
                (Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(),
                        Process.myUid()) != PackageManager.PERMISSION_GRANTED) {

            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(adapter.activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showToast(adapter.activity, "To download and save images and files, " +
                        "Allow Storage Permission ! ");
            }

            // The request is sent whether or not the rationale toast was shown.
            android.support.v4.app.ActivityCompat.requestPermissions(adapter.activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 121);

        } else {

            // hasPackageCode decides access from the test's packageCodes: on success the test can
            // be opened or downloaded, otherwise the tap leads to purchase.
            if (hasPackageCode(adapter.activity, test.packageCodes)) {

                // downloaded counts only as the text "true", trimmed and in any case, so " TRUE "
                // passes and "yes" does not.
                if (isNotEmpty(test.downloaded) && test.downloaded.trim().equalsIgnoreCase("true")) {

                    // testOrPracticeId must be a decimal integer string, or Integer.parseInt throws.
                    int id = Integer.parseInt(adapter.tests.get(position).testOrPracticeId);
                    // A stored performance for this id under "test" marks the test as submitted.
                    Performance performance = adapter.database.
                            findPerformance(id, "test");
                    Intent intent = new Intent(adapter.activity, InstructionsActivity.class);
                    intent.putExtra("test", true);
                    // A duration rejected by isNotEmpty becomes "0", giving 0L. "30" gives 30L,
                    // and a non-numeric value makes parseLong throw.
                    intent.putExtra("duration", Long.parseLong(
                            isNotEmpty(adapter.tests.get(position).duration) ?
                                    adapter.tests.get(position).duration : "0"));
                    intent.putExtra("topic", adapter.tests.get(position).topic);
                    intent.putExtra("testOrPracticeId", Integer.parseInt(adapter.tests.get(position).testOrPracticeId));
                    intent.putExtra("studyMode", "test");
                    intent.putExtra("subject", adapter.tests.get(position).subject);

                    if (performance != null) {
                        intent.putExtra("SUBMITTED", true);
                        // The row's completed text is updated here too, so the list shows the
                        // state without a rebind.
                        holder.completedView.setText("Completed");
                    } else {
                        holder.completedView.setText("Completed: " + test.percentCompleted + "%");
                        intent.putExtra("SUBMITTED", false);
                    }

                    adapter.activity.startActivity(intent);

                } else if (isNetworkAvailable(adapter.activity)) {

                    // The icon stays hidden and the spinner shown until a callback acts.
                    // DownloadDoneCallback reverses this when it runs, and QuestionFetchCallback's
                    // rebind does so when nothing is saved.
                    holder.statusIcon.setVisibility(View.INVISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    DownloadDoneCallback listener = new DownloadDoneCallback(this);
                    int testId = Integer.parseInt(test.testOrPracticeId);
                    adapter.questions = new ArrayList<>();
                    JsonObject params = new JsonObject();
                    params.addProperty("studyMode", "test");
                    params.addProperty("testOrPracticeId", Integer.valueOf(testId));
                    // testId goes both into the form and into QuestionFetchCallback's position
                    // argument.
                    ApiClient.postForm(adapter.activity, "https://api.studyapp.example/api/question/fetch",
                            params, new QuestionFetchCallback(adapter, testId, test, listener));

                } else
                    showToast(adapter.activity,
                            adapter.activity.getResources().getString(R.string.check_internet));

            } else if (isNetworkAvailable(adapter.activity)) {

                Intent purchaseIntent = new Intent(adapter.activity, ApplyActivity.class);
                // The test's packageCodes travel with TYPE "purchase" to ApplyActivity.
                purchaseIntent.putExtra("packageCodes", test.packageCodes);
                purchaseIntent.putExtra("TYPE", "purchase");
                adapter.activity.startActivity(purchaseIntent);

            } else
                showToast(adapter.activity,
                        adapter.activity.getResources().getString(R.string.check_internet));
        }
    }
}
