/*
 * Hosts a RecommendFragment as a child inside the univer_recom_layout view and forwards intents to
 * the host activity's result listener. onCreate takes that listener from MainActivity, so the
 * fragment must be attached to a MainActivity or the cast fails. onCreateView inflates the layout
 * and then adds the child only when the container is still empty.
 */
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

	/**
	 * Stays null when the child was restored by the child fragment manager rather than created in
	 * initFragment.
	 */
	private RecommendFragment recomFragment;

	private MainActivity.ResultListener router;

	String title = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		router = ((MainActivity) getActivity()).router;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, layout params declared on the root element of the XML are not
		// applied.
		rootView = inflater.inflate(R.layout.univer_recom_layout, null);
		initFragment();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initFragment() {

		// The child fragment is added once; a recreated view gets the restored one back.
		if (getChildFragmentManager().findFragmentById(R.id.recom_fragment_container) == null) {
			recomFragment = new RecommendFragment();
			getChildFragmentManager().beginTransaction().add(R.id.recom_fragment_container, recomFragment).commit();
		}

	}

	/**
	 * Hands the intent to the host, MainActivity, which carries it out.
	 */
	public void dispatchIntent(Intent intent) {
		// Relies on onCreate having run first, since that is where router is set.
		router.onResult(intent);
	}

}
