package com.taltedex.alarmcolck.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.rsz.R;

public class RecommendFragment2 extends Fragment {


	View rootView;

	private RecommendFragment recomFragment;

	private MainActivity.ResultListener router;

	String title = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout params are not applied.
		rootView = inflater.inflate(R.layout.univer_recom_layout, null);
		initFragment();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initFragment() {

		recomFragment = new RecommendFragment();

		// The child fragment is added each time the view is created, into recom_fragment_container
		// of the layout just inflated.
		getChildFragmentManager().beginTransaction().add(R.id.recom_fragment_container, recomFragment).commit();

	}

	/**
	 * router is never assigned in this class, so it must be set before this is called.
	 */
	public void dispatchIntent(Intent intent) {
		router.onResult(intent);
	}

}
