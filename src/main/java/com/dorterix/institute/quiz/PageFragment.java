/*
 * Shows a carousel page whose text view displays the numOfPages integer from the fragment
 * arguments as a string; a missing key shows 0.
 */
package com.dorterix.institute.quiz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorterix.institute.R;

public final class PageFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_carousel, viewGroup, false);
        ((TextView) view.findViewById(R.id.textview)).setText(new StringBuilder().append(getArguments().getInt("numOfPages")).toString());
        return view;
    }
}
