package com.dorterix.institute;

import android.support.v7.a.ad;
import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    final Excercise excercise;

    SubmitClickListener(Excercise exercise) {
        this.excercise = exercise;
    }

    @Override
    public final void onClick(View view) {
        // "No" only closes the dialog. "Yes" submits through ConfirmSubmitListener.
        new ad(excercise.context).a("Are you sure to submit ?").b("No", new CancelSubmitListener(this)).a("Yes", new ConfirmSubmitListener(this)).b();
    }
}
