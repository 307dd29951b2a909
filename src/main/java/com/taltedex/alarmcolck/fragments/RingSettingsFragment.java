/*
 * Lists the audio files found under a system directory as alarm rings, with a default entry at
 * position 0, and plays a preview of the one tapped. The first view creation runs loadRings, which
 * scans the directory tree, sorts the titles ignoring case, puts the default entry first and works
 * out the saved selection. Each click then saves the ring's name and path to AlarmPreferences,
 * plays it, redraws the list and sends a broadcast. RingAdapter reads the fragment's ringList and
 * selectedIndex directly. mediaPlayer is replaced on every preview, stopped when the page is
 * hidden and released when the view is destroyed.
 */
package com.taltedex.alarmcolck.fragments;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.ringtone.AlarmPreferences;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.rsz.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RingSettingsFragment extends android.support.v4.app.Fragment {

    /**
     * Replaced by the list that scanRingFiles returns; after loading, index 0 is always the
     * default entry and the rest are sorted scanned files.
     */
    private List<RingItem> ringList = new ArrayList<RingItem>();
    View rootView;
    private ListView listView;
    // 0 代表手机设置铃声
    private int selectedIndex;
    /**
     * Recreated in both loadRings and refreshSelection. The click handler uses it, which works
     * because loadRings runs before the listener is attached.
     */
    private AlarmPreferences ringSettings;
    private RingAdapter ringAdapter;
    /**
     * Null when no preview exists; playRing builds a new player for every preview.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Root of the recursive scan; subdirectories are walked too.
     */
    private String ringDirectory = "/system/media/audio";
    /**
     * Comma-joined titles of every ring added so far, each followed by a comma, e.g. "Beep,Alarm,"
     * after two files.
     */
    String addedNames = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept across view recreations, so the directory is scanned only once. It must
        // be detached from its old parent before it is returned, because Android refuses to add a
        // view that already has a parent.
        if (rootView != null) {

            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }

        } else {

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.setup_alarm_rings_view, container, false);

            setupListView();
        }
        return rootView;
    }

    private void setupListView() {

        // Must run before the adapter is attached, since getCount reads ringList.
        loadRings();

        ringAdapter = new RingAdapter(getContext());

        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(ringAdapter);
        listView.setDivider(null);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Adapter positions map one-to-one onto ringList, so position 0 picks the default
                // entry with title "" and path "".
                selectedIndex = position;

                String path = ringList.get(selectedIndex).path;
                String title = ringList.get(selectedIndex).title;

                ringSettings.setAlertRingName(title);
                ringSettings.setAlertRingPath(path);

                // For the default entry the empty path makes playRing use the system default
                // notification sound.
                playRing(path);
                // Redraws the rows so the check icon moves to the new selectedIndex.
                ringAdapter.notifyDataSetChanged();

                // Tells any registered receiver that the ring setting just changed.
                getContext().sendBroadcast(new Intent("com.taltedex.alarmcolck.system.ring.setting"));

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mediaPlayer != null) {
            // Releasing frees the player's native resources; nulling the field lets later playRing
            // and stopRing calls skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Stops the preview as soon as the page stops being visible to the user.
        if (!isVisibleToUser) {
            stopRing();
        }

    }

    /**
     * Rereads the saved ring name and recomputes selectedIndex against the current list. If called
     * before the list is loaded, the loop finds nothing.
     */
    public void refreshSelection(Context context) {

        ringSettings = new AlarmPreferences(context);
        String selectedName = ringSettings.getAlertRingName();

        // -1 matches no position, so no row shows the check icon.
        if (!StringUtils.isNullOrBlank(selectedName) && selectedName.equals("默认铃声")) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }

        int count = ringList.size();
        // The first title equal to the saved name wins. A name saved from the default entry is "",
        // which falls to -1 above but then matches the default entry's empty title here, giving 0.
        for (int i = 0; i < count; i++) {
            if (selectedName.equals(ringList.get(i).title)) {
                selectedIndex = i;
                break;
            }
        }

        // Null until the view has been created.
        if (ringAdapter != null) {
            ringAdapter.notifyDataSetChanged();
        }
    }

    private void loadRings() {

        if (ringList == null) {
            this.ringList = new ArrayList<RingItem>();
        }

        ringList.clear();

        // The cleared list is discarded; the scan returns a fresh list.
        ringList = scanRingFiles(ringDirectory);

        // Case-insensitive, so "alarm" sorts before "Beep".
        Collections.sort(ringList, new Comparator() {

            public int compare(Object o1, Object o2) {
                return compareItems((RingItem) o1, (RingItem) o2);
            }

            public int compareItems(RingItem a, RingItem b) {
                return a.title.compareToIgnoreCase(b.title);
            }
        });

        // Inserted after sorting so the default entry stays at index 0 whatever the titles are.
        RingItem ringItem = new RingItem();
        ringItem.title = "";
        ringItem.path = "";
        ringList.add(0, ringItem);

        // Same selection logic as refreshSelection, run on the freshly built list.
        ringSettings = new AlarmPreferences(getContext());
        String selectedName = ringSettings.getAlertRingName();

        if (!StringUtils.isNullOrBlank(selectedName) && selectedName.equals("默认铃声")) {
            selectedIndex = 0;
        } else {
            selectedIndex = -1;
        }

        int count = ringList.size();
        for (int i = 0; i < count; i++) {
            if (selectedName.equals(ringList.get(i).title)) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Depth-first walk that flattens every file under the directory into one list, in the order
     * listFiles gives.
     */
    private List<RingItem> scanRingFiles(String directory) {

        List<RingItem> rings = new ArrayList<RingItem>();

        // Skip the camera and ui directories
        if (directory.indexOf("camera") >= 0 || directory.indexOf("ui") >= 0) {
            // The test is a substring match on the whole path, so any path containing "ui", e.g.
            // ".../build", is skipped along with its subtree.
            return rings;
        }

        File dir = new File(directory);
        File[] list = dir.listFiles();

        // listFiles returns null for a missing or unreadable directory
        if (list == null) {
            return rings;
        }

        int count = list.length;
        for (int i = 0; i < count; i++) {
            if (list[i].isDirectory()) {
                List<RingItem> subRings = scanRingFiles(list[i].getAbsolutePath());
                rings.addAll(subRings);
            } else if (list[i].isFile()) {

                RingItem ring = new RingItem();
                // Strips the last extension only when a dot is past the first character:
                // "Alarm.ogg" gives "Alarm", ".hidden" stays ".hidden".
                if (list[i].getName().lastIndexOf(".") > 0) {
                    ring.title = list[i].getName().substring(0, list[i].getName().lastIndexOf("."));
                } else {
                    ring.title = list[i].getName();

                }

                ring.path = list[i].getAbsolutePath();

                // Duplicates are detected by whole-title match on a comma-joined string of titles.
                // addedNames is never
                // reset here, so a later scan skips every title seen in an earlier one.
                if (StringUtils.isNullOrBlank(addedNames) || !("," + addedNames).contains("," + ring.title + ",")) {
                    // The leading and trailing commas make the match whole-title. With
                    // "Beep,Alarm," a second "Alarm" finds ",Alarm," and is skipped, while "Alar"
                    // is not found and is added.
                    addedNames += ring.title + ",";
                    rings.add(ring);
                }
            }
        }

        return rings;
    }

    /**
     * Any earlier player is stopped and released first, so only one preview plays at a time.
     */
    private void playRing(String path) {

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();

        try {
            if (path.equals("")) {
                mediaPlayer.setDataSource(getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else {
                mediaPlayer.setDataSource(path);
            }
            // The stream type is set before prepare, so playback follows the ring volume.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            // prepare is synchronous and runs on the calling thread, the UI thread for clicks.
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IllegalArgumentException e) {
            // Failures are only printed. The player stays set but is not playing, and it is
            // released by the next playRing or onDestroyView.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a successful stop the player is kept; the next playRing releases it.
     */
    private void stopRing() {
        if (mediaPlayer != null) {
            try {

                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // When stop fails, the player is released and the field is cleared.
                try {
                    mediaPlayer.release();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mediaPlayer = null;
            }
        }
    }

    /**
     * title is both the row text and the saved name; path is an absolute file path, or "" for the
     * default entry.
     */
    public static class RingItem {
        public String title = "";
        public String path = "";
    }

    class RingViewHolder {
        TextView titleView;
        ImageView iconView;
    }

    /**
     * Reads the fragment's ringList and selectedIndex directly, so every change to either needs
     * notifyDataSetChanged.
     */
    class RingAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public RingAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return ringList.size();
        }

        @Override
        public Object getItem(int i) {
            return ringList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position itself.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            RingViewHolder holder;

            // Recycled rows reuse the holder stored in their tag, avoiding repeated findViewById
            // calls.
            if (view == null) {
                holder = new RingViewHolder();
                view = inflater.inflate(R.layout.ring_list_item_text, null);

                holder.titleView = (TextView) view.findViewById(R.id.text);
                holder.iconView = (ImageView) view.findViewById(R.id.icon);

                view.setTag(holder);
            } else {
                holder = (RingViewHolder) view.getTag();
            }

            holder.iconView.setBackgroundResource(R.drawable.music_icon);
            if (position == 0) {

                // Row 0 shows a string resource instead of its empty title.
                holder.titleView.setText(getString(R.string.alarm_default_ring));
            } else {
                holder.titleView.setText(ringList.get(position).title);
            }

            if (position == selectedIndex) {
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned
                // whether or not a row is selected.
                holder.iconView.setVisibility(View.INVISIBLE);
            }

            return view;
        }

    }
}
