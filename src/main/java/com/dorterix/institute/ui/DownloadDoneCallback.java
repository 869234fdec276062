/*
 * Marks a test row as downloaded once its questions are parsed. The TestItem at the click
 * listener's position in the adapter's list gets downloaded set to "true". The row's status icon
 * then turns green and shows in place of the progress bar. The listener supplies the adapter,
 * position and holder, so those must still describe the same row when this runs.
 */
package com.dorterix.institute.ui;

import android.view.View;

import com.dorterix.institute.R;
import com.dorterix.institute.callback.TestParseCallback;
import com.dorterix.institute.model.TestItem;

import static com.dorterix.institute.network.AppUtils.isNotEmpty;

final class DownloadDoneCallback implements TestParseCallback {
    final TestItemClickListener clickListener;

    DownloadDoneCallback(TestItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onTestParsed(TestItem test) {
        if (isNotEmpty(clickListener.adapter.tests.get(clickListener.position))) {
            clickListener.adapter.tests.get(clickListener.position).downloaded = "true";
        }
        clickListener.holder.statusIcon.setColorFilter(clickListener.adapter.activity.getResources().getColor(R.color.gmail_green));
        clickListener.holder.statusIcon.setVisibility(View.VISIBLE);
        clickListener.holder.progressBar.setVisibility(View.GONE);
    }
}
