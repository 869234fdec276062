/*
 * Handles the No button of the submit confirmation. Its click does nothing, so the dialog just
 * closes and the exercise carries on unsubmitted.
 */
package com.dorterix.institute;

import android.content.DialogInterface;

final class CancelSubmitListener implements DialogInterface.OnClickListener {
    final SubmitClickListener outerListener;

    CancelSubmitListener(SubmitClickListener submitClickListener) {
        this.outerListener = submitClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
