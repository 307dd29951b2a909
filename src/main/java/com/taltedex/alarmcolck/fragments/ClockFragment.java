package com.taltedex.alarmcolck.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltedex.rsz.R;

public class ClockFragment extends Fragment {

    public ClockFragment() {
        // Required empty public constructor
    }

    /**
     * Inflated with attachToRoot false, so the container only supplies layout params.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blank_fragment__ghz, container, false);
    }
}
