/*
 * Shows a twelve-cell emoji picker in an AlertDialog and routes every touch through a
 * GestureDetector instead of normal view dispatch. A confirmed tap on a cell calls performClick on
 * it, so the listener given to the constructor receives that cell view. The cell's tag is its
 * Integer index into the grid and into the parallel name and drawable arrays. A long press starts
 * a drag during which a floating label names the cell under the finger, until the finger lifts or
 * the gesture is cancelled. A press outside main_layout dismisses the dialog, and two static
 * helpers map leading text tags to their length and drawable.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taltedex.rsz.R;

import java.util.ArrayList;

public class EmojiDialog extends AlertDialog {

    private TextView toast;
    private View.OnClickListener clickListener;
    /**
     * emojiRects is filled lazily and refreshed from each view's current global bounds on every
     * hit test, so old positions are never reused.
     */
    ArrayList<View> emojiViews;
    Rect[] emojiRects;
    GestureDetector gestureDetector;
    private boolean dragging;

    /**
     * This array is parallel to emojiDrawables and to the cell order built in initEmojiViews.
     * Index 0 is the first cell: its drawable entry is 0 and the static helpers start at 1, so its
     * tag is never recognised.
     */
    static String[] EMOJI_NAMES = {
            "[删除]", "[聚会]", "[银行]", "[运动]", "[汽车]",
            "[火车]", "[飞机]", "[会议]", "[药丸]", "[购物]",
            "[礼物]", "[宠物]",
    };

    static int[] emojiDrawables = {
            0, R.drawable.emoji_12, R.drawable.emoji_13, R.drawable.emoji_14,
            R.drawable.emoji_21, R.drawable.emoji_22, R.drawable.emoji_23, R.drawable.emoji_24,
            R.drawable.emoji_31, R.drawable.emoji_32, R.drawable.emoji_33, R.drawable.emoji_34,
    };

    static int[] checkedEmojiDrawables = {
            0, R.drawable.checked_emoji_12, R.drawable.checked_emoji_13, R.drawable.checked_emoji_14,
            R.drawable.checked_emoji_21, R.drawable.checked_emoji_22, R.drawable.checked_emoji_23, R.drawable.checked_emoji_24,
            R.drawable.checked_emoji_31, R.drawable.checked_emoji_32, R.drawable.checked_emoji_33, R.drawable.checked_emoji_34,
    };

    /**
     * The listener is stored here and attached to every cell in onCreate, so it must be supplied
     * at construction.
     */
    protected EmojiDialog(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the detector and the cell lookup, because both depend on
        // findViewById.
        setContentView(R.layout.emoji_layout);
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        initEmojiViews();
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A press outside the visible bounds of main_layout dismisses the dialog; presses
            // inside are left to the other gestures.
            Rect rect = new Rect();
            View mainLayout = (View) findViewById(R.id.main_layout);
            mainLayout.getGlobalVisibleRect(rect);
            if (!rect.contains((int) e.getX(), (int) e.getY())) {
                EmojiDialog.this.dismiss();
            }
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Clicks the first cell whose visible bounds contain the tap; a tap between cells does
            // nothing. A confirmed single tap only arrives after the double-tap timeout.
            for (int i = 0; i < emojiViews.size(); i++) {
                if (emojiRects[i] == null) {
                    emojiRects[i] = new Rect();
                }
                emojiViews.get(i).getGlobalVisibleRect(emojiRects[i]);
                if (emojiRects[i].contains((int) e.getX(), (int) e.getY())) {
                    emojiViews.get(i).performClick();
                    break;
                }
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Setting dragging lets dispatchTouchEvent keep moving the label on ACTION_MOVE until
            // the finger lifts.
            dragging = true;
            showEmojiToast(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }
    }

    private void initEmojiViews() {
        this.toast = (TextView) findViewById(R.id.toast);
        emojiViews = new ArrayList<View>();
        emojiViews.add(findViewById(R.id.emoji11));
        emojiViews.add(findViewById(R.id.emoji12));
        emojiViews.add(findViewById(R.id.emoji13));
        emojiViews.add(findViewById(R.id.emoji14));
        emojiViews.add(findViewById(R.id.emoji21));
        emojiViews.add(findViewById(R.id.emoji22));
        emojiViews.add(findViewById(R.id.emoji23));
        emojiViews.add(findViewById(R.id.emoji24));
        emojiViews.add(findViewById(R.id.emoji31));
        emojiViews.add(findViewById(R.id.emoji32));
        emojiViews.add(findViewById(R.id.emoji33));
        emojiViews.add(findViewById(R.id.emoji34));
        emojiRects = new Rect[emojiViews.size()];

        // Tags the cells with Integer indices 0 to 11, matching EMOJI_NAMES and emojiDrawables, so
        // the shared listener can tell the cells apart.
        for (int i = 0; i < emojiViews.size(); i++) {
            View view = emojiViews.get(i);
            view.setTag(Integer.valueOf(i));
            view.setOnClickListener(clickListener);
        }
    }

    private void showEmojiToast(MotionEvent e) {
        for (int i = 0; i < emojiViews.size(); i++) {
            if (emojiRects[i] == null) {
                emojiRects[i] = new Rect();
            }
            emojiViews.get(i).getGlobalVisibleRect(emojiRects[i]);
            if (emojiRects[i].contains((int) e.getX(), (int) e.getY())) {
                // The first cell gets no label. Cells 1 to 3 place the label 250 px left of the
                // finger at the same height, so a touch at x = 600 gives x = 350; later cells
                // place it 200 px above the finger.
                if (i == 0) {
                    toast.setVisibility(View.GONE);
                } else {
                    if(i < 4){
                        toast.setX((e.getX() - 250f));
                        toast.setY(e.getY());
                    }else{
                        toast.setX((e.getX()));
                        toast.setY(e.getY() - 200f);
                    }
                    toast.setVisibility(View.VISIBLE);
                    toast.setText(EMOJI_NAMES[i]);
                }
                return;
            }
        }
        // When no cell is under the finger, the label is hidden.
        toast.setVisibility(View.GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hides any label left over from an unfinished drag, so it is not visible the next time
        // the dialog is shown.
        toast.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event feeds the detector, and true is returned without calling super. Child views
        // therefore never receive touches themselves; their clicks come only from performClick in
        // onSingleTapConfirmed.
        gestureDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            dragging = false;
            toast.setVisibility(View.GONE);
        }
        if (dragging) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                showEmojiToast(ev);
            }
        }

        return true;
    }

    /**
     * Returns the length of a recognised tag at the very start of text, or 0. Example: in "[聚会]明天"
     * the first ']' is at index 3 and "[聚会]" matches, so 4 is returned. "[删除]x", an unknown name,
     * or a missing ']' all give 0, and only the first ']' is considered.
     */
    public static final int getEmojiTagLength(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }
        if (text.charAt(0) != '[') {
            return 0;
        }
        int index = text.indexOf(']');
        if (index == -1) {
            return 0;
        }
        String tag = text.substring(0, index + 1);
        for (int i = 1; i < EMOJI_NAMES.length; i++) {
            if (EMOJI_NAMES[i].equals(tag)) {
                return index + 1;
            }
        }
        return 0;
    }

    /**
     * Finds an exact match for the tag in EMOJI_NAMES, starting from index 1. It returns null for
     * the first name and for any unknown tag, so callers must handle null.
     */
    public static Drawable getEmojiDrawable(Context context, String tag) {
        for (int i = 1; i < EMOJI_NAMES.length; i++) {
            if (EMOJI_NAMES[i].equals(tag)) {
                return context.getResources().getDrawable(emojiDrawables[i]);
            }
        }
        return null;
    }

}
