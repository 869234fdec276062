/*
 * Drives an ExpandableListView of report results. Groups come from sectionNames in order. Each
 * group's children are looked up in sectionStats by that name, so every name needs an entry there,
 * or the HashMap lookup gives null and the call throws. Child rows are display-only.
 */
package com.dorterix.institute.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dorterix.institute.R;
import com.dorterix.institute.model.DownloadProgress;
import com.dorterix.institute.network.AppUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Report list: one group per section, one child per topic of that section. Each section's list
 * starts with a null placeholder, so topic j is list entry j + 1. A topic row reuses
 * DownloadProgress: fileName is the topic, completed the correct count, total the wrong count and
 * lastModified the time spent in ms.
 */
public final class ReportExpandableAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> sectionNames;
    private final HashMap<String, List<DownloadProgress>> sectionStats;

    public ReportExpandableAdapter(Context context, List<String> sectionNames,
                                   HashMap<String, List<DownloadProgress>> sectionStats, long duration) {
        this.context = context;
        this.sectionNames = sectionNames;
        this.sectionStats = sectionStats;
    }

    @Override
    public final int getGroupCount() {
        return sectionNames.size();
    }

    /**
     * Subtracts the placeholder: a list [null, A, B] gives 2 children, so each list needs at least
     * that first entry.
     */
    @Override
    public final int getChildrenCount(int groupPosition) {
        return sectionStats.get(sectionNames.get(groupPosition)).size() - 1;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return sectionNames.get(groupPosition);
    }

    /**
     * Shifts past the placeholder: for the list above, child 0 is A and child 1 is B.
     */
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return sectionStats.get(sectionNames.get(groupPosition)).get(childPosition + 1);
    }

    @Override
    public final long getGroupId(int groupPosition) {
        // Ids are positions, which is why hasStableIds reports false: after the data changes, an
        // id can name a different row.
        return groupPosition;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView;
        // Reuses a recycled row when one is given and only rewrites the section name.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.report_group, parent, false);
        }
        ((TextView) row.findViewById(R.id.section_name_tv)).setText((String) getGroup(groupPosition));
        return row;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.report_child, parent, false);
        }
        // The counts are appended to "" so setText receives text, and lastModified goes to
        // formatDuration as the milliseconds spent on the topic.
        DownloadProgress progress = (DownloadProgress) getChild(groupPosition, childPosition);
        ((TextView) row.findViewById(R.id.topic_name_tv)).setText(progress.fileName);
        ((TextView) row.findViewById(R.id.topic_correct_tv)).setText(progress.completed + "");
        ((TextView) row.findViewById(R.id.topic_incorrect_tv)).setText(progress.total + "");
        ((TextView) row.findViewById(R.id.topic_time_tv)).setText(AppUtils.formatDuration(progress.lastModified));
        return row;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
