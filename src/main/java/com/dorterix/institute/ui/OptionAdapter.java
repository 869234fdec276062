/*
 * Shows the answer options of one question as rows, each bound to an OptionViewHolder. The caller
 * sets the public options and optionGroup after construction. OptionClickListener changes
 * selections in optionGroup.options while rows are drawn from options, so taps show only when both
 * hold the same AnswerOption objects. With multiSelect, rows show which option is correct and
 * whether a chosen one was right; without it, rows show only what is selected.
 */
package com.dorterix.institute.ui;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterix.institute.R;
import com.dorterix.institute.callback.SimpleCallback;
import com.dorterix.institute.holder.OptionViewHolder;
import com.dorterix.institute.model.AnswerOption;
import com.dorterix.institute.model.QuestionModel;

import java.util.List;

import static com.dorterix.institute.network.AppUtils.isNotEmpty;
import static com.dorterix.institute.network.AppUtils.setBackgroundCompat;

public final class OptionAdapter extends RecyclerView.Adapter {
    public QuestionModel optionGroup;
    private final Activity activity;
    public List<AnswerOption> options;
    /**
     * Called by OptionClickListener when optionGroup.updateState() returns true after a tap.
     */
    SimpleCallback changeListener;
    /**
     * Also read by OptionClickListener, which ignores every tap while this is true.
     */
    boolean multiSelect;

    public OptionAdapter(Activity activity,
                         SimpleCallback listener, boolean multiSelect) {
        this.activity = activity;
        changeListener = listener;
        this.multiSelect = multiSelect;
    }

    @Override
    public final int getItemCount() {
        return isNotEmpty(options) ? options.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.option_lay, parent, false);
        return new OptionViewHolder(itemView, activity);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OptionViewHolder viewHolder = (OptionViewHolder) holder;
        AnswerOption item = options.get(position);
        // Appending "" turns sequence into its text form before it reaches setText.
        viewHolder.sequenceView.setText(item.sequence + "");
        viewHolder.textView.setText(item.text);

        AnswerOption option = options.get(position);
        // Every branch below sets both the row background and the icon visibility, so a recycled
        // row keeps no state from its earlier option.
        if (multiSelect) {
            // For example, with option B correct and option C chosen, C shows a red circle with
            // the close mark over the primary tint. B, though unselected, still gets the green
            // tint from the else branch below.
            if (option.selected) {

                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                // A new GradientDrawable is built on each bind, so rows never share one shape and
                // its color.
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);

                if (option.isCorrect) {
                    viewHolder.rowLayout.setBackgroundColor
                            (activity.getResources().getColor(R.color.gmail_green_trans));
                    shape.setColor(activity.getResources().getColor(R.color.gmail_green));
                    viewHolder.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.done));
                } else {
                    viewHolder.rowLayout.setBackgroundColor
                            (activity.getResources().getColor(R.color.colorPrimary_trans));
                    shape.setColor(activity.getResources().getColor(R.color.gmail_red));
                    viewHolder.statusIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.close));
                }
                setBackgroundCompat(viewHolder.statusIcon, shape);
            } else {
                // An unselected correct option keeps its green tint, so the right answer shows
                // even when it was not picked.
                viewHolder.statusIcon.setVisibility(View.GONE);
                if (option.isCorrect) {

                    viewHolder.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.gmail_green_trans));
                } else {
                    viewHolder.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
                }
            }

        } else {
            // Without multiSelect no correctness is shown; the icon is hidden and only the
            // selection tint changes.
            viewHolder.statusIcon.setVisibility(View.GONE);
            if (option.selected) {
                viewHolder.rowLayout.setBackgroundColor
                        (activity.getResources().getColor(R.color.colorPrimary_trans));
            } else {
                viewHolder.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }
        }

        // Only the first option row shows the divider.
        if (position == 0) viewHolder.divider.setVisibility(View.VISIBLE);
        else viewHolder.divider.setVisibility(View.GONE);

        // A new listener holding this position is set on every bind, replacing the one from the
        // row's earlier binding.
        viewHolder.rowLayout.setOnClickListener(new OptionClickListener(this, position));
    }

}
