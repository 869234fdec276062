/*
 * An exercise dialog button listener whose click does nothing, so the button only closes the
 * dialog.
 */
package com.dorterix.institute;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final Excercise excercise;

    NoOpDialogListener(Excercise exercise) {
        this.excercise = exercise;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
