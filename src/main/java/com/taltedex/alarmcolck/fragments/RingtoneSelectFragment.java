/*
 * Shows the alarm ringtones known to RingtoneManager behind a leading "dudu" row, plays a preview
 * of the tapped one, and stores the pick in SharedPreferences. refresh builds the list once the
 * view exists and the fragment is visible, reading the current pick from the launching Intent in
 * bell mode or from the "VOIVE_GHZ" preferences otherwise. Item clicks update title, fileUrl and
 * userPicked; the save button writes them to the preferences that refresh opened, then finishes
 * the activity. Every preview shares one MediaPlayer, which onPause and hiding release.
 */
package com.taltedex.alarmcolck.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.taltedex.alarmcolck.listener.SystemVoiceItemAdapter;
import com.taltedex.alarmcolck.model.Tag;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

public class RingtoneSelectFragment extends BaseFragment {
	
	MediaPlayer mediaPlayer;
	private View rootView;
	private SystemVoiceItemAdapter adapter;
	private String fileUrl;
	private RingtoneManager ringtoneManager;

	private List<Tag> ringtones;
	private ListView listView;

	private Button saveButton;
	
	private SharedPreferences ghzPrefs;
	private SharedPreferences bellPrefs;
	
	private SharedPreferences.Editor editor;
	
	private boolean isBellMode;

	private String title;

	private int savedPosition;
	
	private boolean userPicked;

	private boolean viewCreated;

	/**
	 * The player made here is never prepared; playPreview releases it before creating its own, and
	 * stopPreview copes with it not having started.
	 */
	public RingtoneSelectFragment(){
		mediaPlayer = new MediaPlayer();
		userPicked = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView= LayoutInflater.from(getContext()).inflate(R.layout.fragment_voice_system_ghz, container, false);
		viewCreated = true;
		refresh();
		return rootView;
	}

	@Override
	protected void refresh() {
		// Both flags are needed: the first visibility change can arrive before onCreateView, and
		// that call returns here doing nothing, so the list is first built from onCreateView.
		if (viewCreated && visible) {
			Intent intent = getActivity().getIntent();
			//true为闹铃 false为备忘录
			isBellMode = intent.getBooleanExtra("bell",false);
			if (isBellMode){
				//闹铃
				bellPrefs = getActivity().getSharedPreferences("VOIVE_ZZ", getContext().MODE_PRIVATE);
				// In bell mode the current pick comes only from Intent extras, falling back to row
				// 0 and "dudu" when they are absent.
				int btnPosition = intent.getIntExtra("btnPosition",0);
				String btnTitle = intent.getStringExtra("btnTitle");
				String btnPath = intent.getStringExtra("btnPath");
				savedPosition = btnPosition;
				if (btnTitle == null ){
					title = "dudu";
				}else{
					title = btnTitle;
				}
				if (btnPath == null ){
					fileUrl = "dudu";
				}else{
					fileUrl = btnPath;
				}

			}else{
				//备忘录
				ghzPrefs = getActivity().getSharedPreferences("VOIVE_GHZ", getContext().MODE_PRIVATE);
				fileUrl = ghzPrefs.getString("fileUrl","dudu");
				savedPosition = ghzPrefs.getInt("position", 0);
				title = ghzPrefs.getString("title", "dudu");
			}

			ringtones = new ArrayList<Tag>();
			// Row 0 is the system default alarm, saved under the title "dudu".
			Tag defaultTag = new Tag();
			defaultTag.text = "dudu";
			ringtones.add(defaultTag);

			listView = (ListView) rootView.findViewById(R.id.fragment_voice_system_listView_ghz);
			saveButton = (Button) rootView.findViewById(R.id.fragment_voice_system_btnSave_ghz);
			try {
				RingtoneManager manager = new RingtoneManager(getActivity());
				manager.setType(RingtoneManager.TYPE_ALARM);
				Cursor cursor = manager.getCursor();
				// Column 1 of the alarm cursor is used as the row text, and each row is appended
				// after the default one, so list index equals cursor index plus one.
				if (cursor != null && cursor.moveToFirst()) {
					do {
						Tag t = new Tag();
						t.text = cursor.getString(1);
						ringtones.add(t);
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The match uses contains, so a saved title only needs to appear inside a row's text;
			// a title of "dudu" always matches row 0.
			boolean titleFound = false;
			for (Tag t : ringtones){
				if (t.text.contains(title)){
					titleFound = true;
				}
			}
			if (titleFound) {
				adapter = new SystemVoiceItemAdapter(ringtones, getContext(), savedPosition);
			} else {
				// With no row matching the saved title, -1 is passed instead of savedPosition.
				adapter = new SystemVoiceItemAdapter(ringtones, getContext(), -1);
			}
			listView.setAdapter(adapter);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setOnItemClickListener(itemClickListener);
			saveButton.setOnClickListener(saveClickListener);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			userPicked = true;
			SystemVoiceItemAdapter.SystemVoiceViewHolder holder = new SystemVoiceItemAdapter.SystemVoiceViewHolder(parent);
			holder.iconView.setClickable(false);
			// Clearing before putting leaves exactly one entry in checkedMap, so only the tapped
			// row is marked.
			adapter.checkedMap.clear();
			adapter.checkedMap.put(position, true);
			adapter.notifyDataSetChanged();
			if (position == 0) {
				// Row 0 resolves to the device's current default alarm; if that lookup returns
				// null, fileUrl becomes the text "null".
				Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM);
				title = "dudu";
				fileUrl = String.valueOf(uri);
				playPreview(uri);
			} else {
				ringtoneManager = new RingtoneManager(getActivity());
				ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
				// the cursor must be loaded before a ringtone URI can be looked up
				ringtoneManager.getCursor();
				// The offset skips the default row: tapping list row 3 reads cursor row 2.
				Uri uri = ringtoneManager.getRingtoneUri(position - 1);
				playPreview(uri);
				fileUrl = String.valueOf(uri);
				title = ringtones.get(position).text;
			}
		}
	};
	private View.OnClickListener saveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.fragment_voice_system_btnSave_ghz:
					if (isBellMode){
						editor = bellPrefs.edit();
						// Without a tap, savedPosition and the loaded fileUrl and title are
						// written back unchanged; after a tap, the ListView's checked row is
						// stored as the position.
						if (userPicked){
							//选取
							if (title == null){
								editor.putString("title","dudu");
								editor.putString("fileUrl","dudu");
								editor.apply();
							}else{
								editor.putInt("position", listView.getCheckedItemPosition());
								editor.putString("fileUrl", fileUrl);
								editor.putString("title", title);
								editor.apply();
							}
						}else{
							//没有操作
							editor.putInt("position", savedPosition);
							editor.putString("fileUrl", fileUrl);
							editor.putString("title", title);
							editor.apply();
						}
					}else{
						editor = ghzPrefs.edit();
						if (userPicked){
							//选取
							if (title == null){
								editor.putString("title","dudu");
								editor.putString("fileUrl","dudu");
								editor.apply();
							}else{
								editor.putInt("position", listView.getCheckedItemPosition());
								editor.putString("fileUrl", fileUrl);
								editor.putString("title", title);
								editor.apply();
							}
						}else{
							//没有操作
							editor.putInt("position", savedPosition);
							editor.putString("fileUrl", fileUrl);
							editor.putString("title", title);
							editor.apply();
						}
					}
					// Cleared so a later save without a new tap keeps the loaded values.
					userPicked = false;
					getActivity().finish();
					break;
			}
		}
	};
	
	/**
	 * Stops and releases any previous player before creating a new one, so at most one preview
	 * plays at a time. MediaPlayer.create returns null when the URI cannot be prepared, and then
	 * nothing plays.
	 */
	private void playPreview(Uri uri) {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = MediaPlayer.create(getActivity(), uri);
		if (mediaPlayer != null) {
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			} else {
				mediaPlayer.reset();
			}
		}
	}

	@Override
	public void onPause() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onPause();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			stopPreview();
		}
	}

	/**
	 * stop throws IllegalStateException on a player that was never started, such as the one from
	 * the constructor, so release is retried on its own in that case.
	 */
	private void stopPreview() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (IllegalStateException e) {
				try {
					mediaPlayer.release();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			mediaPlayer = null;
		}
	}
}
