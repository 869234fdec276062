/*
 * Applies a tap on an answer option to the question model and redraws the list. Taps act only
 * while the adapter's multiSelect is false. A question tagged "multiple" toggles just the tapped
 * option; any other question keeps at most one selection. updateState then decides whether the
 * adapter's change listener fires.
 */
package com.dorterix.institute.ui;

import android.view.View;

import com.dorterix.institute.model.QuestionModel;

final class OptionClickListener implements View.OnClickListener {
    final OptionAdapter adapter;
    final int position;

    OptionClickListener(OptionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (!adapter.multiSelect) {
            QuestionModel group = adapter.optionGroup;
            // equalsIgnoreCase on the literal accepts null, so a null tags value takes the single
            // choice path.
            if ("multiple".equalsIgnoreCase(group.data.tags)) {
                group.options.get(position).selected = !group.options.get(position).selected;
            } else {
                // single choice: clear all, then toggle the tapped option
                boolean wasSelected = group.options.get(position).selected;
                for (int i = 0; i < group.options.size(); i++) {
                    group.options.get(i).selected = false;
                }
                // Tapping the option that was already selected leaves every option cleared, since
                // wasSelected is true.
                group.options.get(position).selected = !wasSelected;
            }
            if (group.updateState()) {
                adapter.changeListener.onComplete();
            }
            // notify the adapter's observers that the data changed
            adapter.notifyDataSetChanged();
        }
    }
}
