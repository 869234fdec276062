/*
 * Supplies the login pager's fragments on demand: first a LoginFragment given the batch and
 * change-course flag as arguments, then PageFragments. The public fields must be set before the
 * pager first asks for its count or items.
 */
package com.dorterix.institute.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorterix.institute.quiz.LoginFragment;
import com.dorterix.institute.quiz.PageFragment;

/**
 * The login form at position 0, then startPage carousel pages.
 */
public class LoginPagerAdapter extends FragmentStatePagerAdapter {
    public int startPage;
    public String batch;
    public boolean changeCourse;

    public LoginPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle arguments = new Bundle();
        if (position == 0) {
            LoginFragment loginFragment = new LoginFragment();
            arguments.putString("batch", batch);
            arguments.putBoolean("CHANGE_COURSE", changeCourse);
            loginFragment.setArguments(arguments);
            return loginFragment;
        }
        PageFragment pageFragment = new PageFragment();
        // The page at position 1 gets 2 and position 3 gets 4; with startPage 3 the pager holds
        // four fragments.
        arguments.putInt("numOfPages", position + 1);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public int getCount() {
        return startPage + 1;
    }
}
