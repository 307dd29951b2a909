/*
 * Lets the user pick a ringtone from the music files on storage, play a preview by tapping it, and
 * save the choice. The list is built by refresh only when the view exists, the fragment is visible
 * and read-storage permission is granted. If the permission is missing, it is requested, and
 * onResume retries refresh while the adapter is still null. A "bell" extra in the host activity's
 * intent chooses which preferences file is used and where the preselected defaults come from.
 * Saving writes position, file URL and title, then finishes the activity.
 */
package com.taltedex.alarmcolck.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import com.taltedex.alarmcolck.listener.VoiceItemAdapter;
import com.taltedex.alarmcolck.model.SearchItem;
import com.taltedex.alarmcolck.util.AppUtils;
import com.taltedex.alarmcolck.util.MusicFileUtil;
import com.taltedex.rsz.R;

public class SdCardRingFragment extends BaseFragment {

	/**
	 * playRingtone replaces this player on every tap, and onPause releases it and sets it to null.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();

	private View rootView;
	/**
	 * Set once the view is inflated; refresh also needs BaseFragment's visible flag before it does
	 * any work.
	 */
	private boolean ready;
	private SharedPreferences prefs;
	private SharedPreferences bellPrefs;
	private SharedPreferences.Editor editor;

	private VoiceItemAdapter adapter;

	/**
	 * 列表
	 */
	private ListView listView;
	
	private ArrayList<SearchItem> ringtoneList;
	/**
	 * 保存按钮
	 */
	private Button saveButton;
	
	private boolean fromBell;
	private int defaultPosition;
	private String defaultTitle;
	private String defaultUrl;
	/**
	 * Records whether a row was tapped since the last save, which decides whether the tapped
	 * values or the defaults are saved.
	 */
	private boolean userSelected = false;

	private String selectedTitle;
	private String selectedUrl;
	/**
	 * Starts as granted so that below Android M, where there is no runtime check, the list always
	 * loads.
	 */
	int permissionState = PackageManager.PERMISSION_GRANTED;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_voice_storage_card_ghz, container, false);

		ready = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissionState = android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
			if (permissionState != PackageManager.PERMISSION_GRANTED) {
				// The request runs on a background thread through AppUtils. The refresh call just
				// below then skips the list, because permissionState is not granted.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
						AppUtils.requestPermissionsWithDelay(getActivity(), PERMISSIONS);
					}
				}).start();
			}
		}
		refresh();

		return rootView;
	}

	@Override
	protected void refresh() {

		if (ready && visible) {

			Intent intent = getActivity().getIntent();
			fromBell = intent.getBooleanExtra("bell", false);
			if (fromBell) {
				// In bell mode the defaults come from the btnPosition, btnTitle and btnPath
				// extras, with "dudu" filling in for a missing title or path.
				bellPrefs = getActivity().getSharedPreferences("VOIVE_ZZ", Context.MODE_PRIVATE);
				int position = intent.getIntExtra("btnPosition", 0);
				String title = intent.getStringExtra("btnTitle");
				String path = intent.getStringExtra("btnPath");
				defaultPosition = position;
				if (title == null) {
					defaultTitle = "dudu";
				} else {
					defaultTitle = title;
				}
				if (path == null) {
					defaultUrl = "dudu";
				} else {
					defaultUrl = path;
				}
			} else {
				// Otherwise the defaults are the selection last saved to VOIVE_GHZ, using the same
				// "dudu" fallbacks.
				prefs = getActivity().getSharedPreferences("VOIVE_GHZ", Context.MODE_PRIVATE);
				defaultPosition = prefs.getInt("position", 0);
				defaultTitle = prefs.getString("title", "dudu");
				defaultUrl = prefs.getString("fileUrl", "dudu");
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Checked again on each refresh, so a permission granted after onCreateView lets
				// onResume build the list.
				permissionState = android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (permissionState == PackageManager.PERMISSION_GRANTED) {
				ringtoneList = MusicFileUtil.getMusicFiles(getContext());
				
				saveButton = (Button) rootView.findViewById(R.id.fragment_voice_sdCard_btnSave_ghz);
				listView = (ListView) rootView.findViewById(R.id.fragment_voice_sdCard_listView_ghz);
				// The default row is preselected only if some file title contains defaultTitle;
				// otherwise -1 marks no row. For example, "dudu" with no matching file gives -1.
				boolean titleFound = false;
				for (SearchItem item : ringtoneList) {
					if (item.title.contains(defaultTitle)) {
						titleFound = true;
					}
				}
				if (titleFound) {
					adapter = new VoiceItemAdapter(getContext(), ringtoneList, defaultPosition);
				} else {
					adapter = new VoiceItemAdapter(getContext(), ringtoneList, -1);
				}
				listView.setAdapter(adapter);
				// Single-choice mode lets the save handler read getCheckedItemPosition.
				listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listView.setOnItemClickListener(itemClickListener);
				// The save listener is attached only here, after prefs or bellPrefs has been
				// assigned, so the save handler can rely on the chosen file.
				saveButton.setOnClickListener(saveClickListener);
			}
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			userSelected = true;

			VoiceItemAdapter.VoiceViewHolder voiceItemHolder = new VoiceItemAdapter.VoiceViewHolder(parent);
			voiceItemHolder.iconView.setClickable(false);
			// Clearing the adapter's map first leaves exactly one row, the tapped one, shown as
			// checked.
			adapter.checkedMap.clear();
			adapter.checkedMap.put(position, true);
			adapter.notifyDataSetChanged();

			SearchItem item = ringtoneList.get(position);
			selectedUrl = item.uri;
			selectedTitle = item.title;

			playRingtone(Uri.parse(item.uri));
		}
	};

	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fragment_voice_sdCard_btnSave_ghz:
				if (fromBell) {
					editor = bellPrefs.edit();

					if (userSelected) {
						// The position comes from the list's checked item, while the URL and title
						// come from the last tap.
						editor.putInt("position", listView.getCheckedItemPosition());
						editor.putString("fileUrl", selectedUrl);
						editor.putString("title", selectedTitle);
						editor.apply();

					} else {
						// Saving without tapping rewrites the defaults, so the earlier choice or
						// the passed-in values are kept.
						editor.putInt("position", defaultPosition);
						editor.putString("fileUrl", defaultUrl);
						editor.putString("title", defaultTitle);
						editor.apply();
					}

				} else {
					editor = prefs.edit();

					if (userSelected) {
						editor.putInt("position", listView.getCheckedItemPosition());
						editor.putString("fileUrl", selectedUrl);
						editor.putString("title", selectedTitle);
						editor.apply();

					} else {
						editor.putInt("position", defaultPosition);
						editor.putString("fileUrl", defaultUrl);
						editor.putString("title", defaultTitle);
						editor.apply();
					}
				}
				// The flag is reset before the activity closes, so a reused fragment starts clean.
				userSelected = false;
				getActivity().finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stops and releases any earlier preview before creating a new one, so only one player is
	 * alive at a time. MediaPlayer.create returns null when the URI cannot be opened, and then
	 * nothing plays.
	 */
	private void playRingtone(Uri ringtoneUri) {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = MediaPlayer.create(getActivity(), ringtoneUri);
		if (mediaPlayer != null) {
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			} else {
				mediaPlayer.reset();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null adapter means refresh has not yet built the list, because the fragment was hidden
		// or permission was missing, so the build is retried.
		if (adapter == null) {
			refresh();
		}
	}

	@Override
	public void onPause() {
		// Release errors are caught so that super.onPause still runs.
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	/**
	 * 判断fragment此时是否是显示状态
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser) {
			stopPlayback();
		}
	}

	private void stopPlayback() {
		if (mediaPlayer != null) {
			try {
				// stop throws IllegalStateException in player states where it is not allowed; in
				// that case the player is released instead.
				mediaPlayer.stop();
			} catch (IllegalStateException ise) {
				try {
					mediaPlayer.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
