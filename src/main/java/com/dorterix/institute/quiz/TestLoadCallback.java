/*
 * Receives each parsed test and appends it to the fragment's list when its subject equals the
 * fragment's and the topics match. It then notifies the adapter of the new last row and resets the
 * header to the topic or subject, replacing any coming-soon text.
 */
package com.dorterix.institute.quiz;

import android.widget.TextView;

import com.dorterix.institute.callback.TestParseCallback;
import com.dorterix.institute.model.TestItem;
import com.dorterix.institute.network.AppUtils;

import java.util.Iterator;

final class TestLoadCallback implements TestParseCallback {
	final TestListFragment fragment;
	final TextView countView;

	TestLoadCallback(TestListFragment fragment, TextView count) {
		this.fragment = fragment;
		this.countView = count;
	}

	@Override
	public final void onTestParsed(TestItem newTest) {

		// Topics match when either side has none or both are equal, so a fragment with a topic
		// accepts tests that have no topic.
		if (AppUtils.isNotEmpty(fragment.subject) && AppUtils.isNotEmpty(newTest)
				&& AppUtils.isNotEmpty(newTest.subject) && fragment.subject.equals(newTest.subject)
				&& (!AppUtils.isNotEmpty(fragment.topic) || !AppUtils.isNotEmpty(newTest.topic)
						|| fragment.topic.equals(newTest.topic))) {

			// A test whose testOrPracticeId equals an existing one is ignored.
			Iterator iterator = fragment.tests.iterator();

			while (iterator.hasNext()) {
				TestItem test = (TestItem) iterator.next();
				if (AppUtils.isNotEmpty(test.testOrPracticeId) && AppUtils.isNotEmpty(newTest.testOrPracticeId)
						&& test.testOrPracticeId.equals(newTest.testOrPracticeId)) {
					return;
				}
			}

			fragment.tests.add(newTest);
			fragment.testAdapter.notifyItemInserted(fragment.tests.size() - 1);

			if (AppUtils.isNotEmpty(fragment.topic)) {
				countView.setText(AppUtils.toTitleCase(fragment.topic));
			} else {
				countView.setText(AppUtils.toTitleCase(fragment.subject));
			}
		}
	}
}
