/*
 * Opens the study material at position index in materials with an external PDF viewer: its file
 * path becomes a file Uri in an ACTION_VIEW intent typed application/pdf, started from the
 * fragment. If no installed app can handle it, ActivityNotFoundException is caught and a short
 * toast is shown instead.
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

final class OpenMaterialClickListener implements View.OnClickListener {
	final TestListFragment fragment;
	final List materials;
	final int index;

	OpenMaterialClickListener(TestListFragment fragment, List materials, int index) {
		this.fragment = fragment;
		this.materials = materials;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		Uri pdfUri = Uri.fromFile(new File(((StudyMaterial) materials.get(index)).filePath));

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
