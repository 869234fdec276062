/*
 * Keeps the question pager in step with the topic tabs. Selecting a tab moves the pager to the
 * page at the same position, and unselect and reselect are ignored.
 */
package com.dorterix.institute;

import android.support.design.widget.TabLayout;

final class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    final Excercise excercise;

    TabSelectedListener(Excercise exercise) {
        this.excercise = exercise;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        this.excercise.viewPager.setCurrentItem(tab.getPosition());
    }
}
