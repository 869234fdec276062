/*
 * Opens the study material after position index in an external PDF viewer. TestListFragment gives
 * each row's second button this listener with the row's first index, so index + 1 is the
 * right-hand material. The file path becomes a file Uri typed application/pdf, and a short toast
 * appears when no app can open it.
 */
package com.dorterix.institute.quiz;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dorterix.institute.model.StudyMaterial;

import java.io.File;
import java.util.List;

final class OpenNextMaterialClickListener implements View.OnClickListener {
	final TestListFragment fragment;
	final List materials;
	final int index;

	OpenNextMaterialClickListener(TestListFragment fragment, List materials, int index) {
		this.fragment = fragment;
		this.materials = materials;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {

		Uri pdfUri = Uri.fromFile(new File(((StudyMaterial) materials.get(index + 1)).filePath));

		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setDataAndType(pdfUri, "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		try {
			fragment.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(fragment.getActivity(), "No Application available to view PDF", 0).show();
		}
	}
}
