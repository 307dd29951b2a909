/*
 * Displays a read-only preview of one schedule entry as the passive View side of a presenter
 * contract. onCreate binds every row, builds the presenter and registers a broadcast receiver;
 * after that the presenter decides what is shown by calling the show, hide and set methods. User
 * actions such as edit, delete, mark complete, the countdown toggle and dialog choices are passed
 * straight to the presenter, which is held in a field set through setPresenter. Results from
 * launched screens and schedule-update broadcasts make the presenter refresh or reload. Optional
 * sections such as type, repeat, alarms and complete show and hide their row and divider line
 * together.
 */
package com.taltedex.alarmcolck.calendar.mvp.schedulepreview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TypefaceSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.alarmcolck.calendar.schedule.ScheduleActivity;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.view.EmojiDialog;
import com.taltedex.alarmcolck.calendar.view.ListDialog;
import com.taltedex.rsz.R;

import java.util.List;

public class SchedulePreviewActivity extends AppCompatActivity
    implements SchedulePreviewContract.View {

  /**
   * Request code used by openScheduleEditor; onActivityResult refreshes for this request only when
   * it returns RESULT_OK.
   */
  private static final int REQ_EDIT_SCHEDULE = 133;

  // Contract
  private SchedulePreviewContract.Presenter presenter;

  /**
   * Display density, used to convert dp sizes to pixels (for example, 32 dp at density 3 is 96
   * px).
   */
  private float density;
  /**
   * Width of one of three columns after 50 dp of total horizontal spacing is taken from the screen
   * width.
   */
  private int gridItemWidth;
  private int itemWidth;

  private ScheduleUpdateReceiver updateReceiver = new ScheduleUpdateReceiver();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    density = metrics.density;
    int screenWidth = StatusBarHelper.getScreenWidth(this);
    // Example: a 1080 px screen at density 3 gives (1080 - 150) / 3 = 310 px per column, with the
    // float result truncated.
    this.gridItemWidth = (int) ((screenWidth - 50 * density) / 3);
    this.itemWidth = gridItemWidth;

    // requestFeature must come before setContentView, because Android throws if window features
    // are requested after the content is set.
    this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.schedule_preview_activity);

    StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
    // Views are bound before the presenter is built, so any view method it calls during
    // construction finds the fields already assigned.
    initViews();
    // The presenter gets this activity as both context and contract view, plus the launch intent;
    // this activity keeps it only through setPresenter.
    new SchedulePreviewPresenter(this, this, getIntent());

    IntentFilter filter = new IntentFilter();
    filter.addAction(ScheduleUpdateReceiver.ACTION);
    // The receiver is registered for the activity's lifetime and released in onDestroy, and the
    // filter accepts only the schedule-update action.
    this.registerReceiver(updateReceiver, filter);
  }

  @Override protected void onResume() {
    super.onResume();
  }

  // Titles
  private TextView titleText;
  private Button rightButton;
  private TextView contextText;
  private TextView descText;

  // Image
  private View imageLayout;

  // Detail
  private View detailLayout;
  private View detailLine;
  private TextView detailText;


  // Type
  private View typeLayout;
  private TextView typeText;
  private View typeLine;

  // Time
  private TextView timeText;

  // Alarms
  private View alarmsLayout;
  private LinearLayout alarmDescLayout;
  private View alarmLine;

  // Location
  private View locationLayout;
  private TextView locationText;
  private View locationLine;

  // Repeat
  private View repeatLayout;
  private TextView repeatText;
  private View repeatLine;

  // Share
  private View shareLayout;
  private TextView shareText;
  private View shareLine;

  // Followers
  private View followersLayout;
  private LinearLayout followerGrid;
  private TextView followerTitle;

  // Delete
  private View deleteLayout;
  private View deleteLine;

  // Complete
  private View completeLayout;
  private View completeLine;
  private ImageView completeIcon;

  // Countdown
  private View countdownLayout;
  private ImageView countdownIcon;
  private TextView countdownText;
  private ImageView countdownArrow;

  private LayoutInflater inflater;

  /**
   * Looks up each section's row and caches the widgets that the View methods later update. Several
   * rows share the same child ids, so each widget is found inside its own container rather than
   * from the root.
   */
  private void initViews() {
    inflater = LayoutInflater.from(this);

    // title
    RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
    View back = titleLayout.findViewById(R.id.left_back);
    back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });
    titleText = (TextView) titleLayout.findViewById(R.id.title_center_text);
    rightButton = (Button) titleLayout.findViewById(R.id.title_right_button2);
    rightButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        presenter.onEdit();
      }
    });

    contextText = (TextView) findViewById(R.id.tv_context);
    descText = (TextView) findViewById(R.id.desc_text);

    imageLayout = findViewById(R.id.image_layout);

    // detail
    detailLayout = findViewById(R.id.lay_detail);
    ImageView detailIcon = (ImageView) detailLayout.findViewById(R.id.icon_image);
    detailIcon.setImageResource(R.drawable.schedule_edit_item_url);
    View detailArrow = detailLayout.findViewById(R.id.arrow);
    detailArrow.setVisibility(View.VISIBLE);
    detailText = (TextView) detailLayout.findViewById(R.id.title_text);
    // Single line with an end ellipsis stops a long detail string from making the row taller.
    detailText.setSingleLine(true);
    detailText.setEllipsize(TextUtils.TruncateAt.END);
    detailLine = findViewById(R.id.detail_line);

    // type
    typeLayout = findViewById(R.id.lay_type);
    ImageView typeIcon = (ImageView) typeLayout.findViewById(R.id.icon_image);
    View typeArrow = typeLayout.findViewById(R.id.arrow);
    typeArrow.setVisibility(View.GONE);
    typeText = (TextView) typeLayout.findViewById(R.id.title_text);
    typeText.setSingleLine(true);
    typeLine = findViewById(R.id.type_line);

    // time
    View timeLayout = findViewById(R.id.lay_time);
    ImageView timeIcon = (ImageView) timeLayout.findViewById(R.id.icon_image);
    timeIcon.setImageResource(R.drawable.schedule_edit_item_time);
    timeText = (TextView) timeLayout.findViewById(R.id.title_text);

    // alarms
    alarmsLayout = findViewById(R.id.lay_alarms);
    ImageView alarmIcon = (ImageView) alarmsLayout.findViewById(R.id.icon_image);
    alarmIcon.setImageResource(R.drawable.schedule_edit_item_alarm1);
    alarmDescLayout = (LinearLayout) findViewById(R.id.alarm_desc_layout);
    alarmLine = findViewById(R.id.alarm_line);

    // location
    locationLayout = findViewById(R.id.lay_location);
    ImageView locationIcon = (ImageView) locationLayout.findViewById(R.id.icon_image);
    locationIcon.setImageResource(R.drawable.schedule_edit_item_location);
    View locationArrow = locationLayout.findViewById(R.id.arrow);
    locationArrow.setVisibility(View.VISIBLE);
    locationText = (TextView) locationLayout.findViewById(R.id.title_text);
    locationText.setSingleLine(true);
    locationText.setEllipsize(TextUtils.TruncateAt.END);
    locationLine = findViewById(R.id.location_line);

    // repeat
    repeatLayout = findViewById(R.id.lay_repeat);
    ImageView repeatIcon = (ImageView) repeatLayout.findViewById(R.id.icon_image);
    repeatIcon.setImageResource(R.drawable.schedule_edit_item_repeat);
    repeatText = (TextView) repeatLayout.findViewById(R.id.title_text);
    repeatLine = findViewById(R.id.repeat_line);

    // followers
    followersLayout = findViewById(R.id.followers_layout);
    followerGrid = (LinearLayout) findViewById(R.id.follower_gridview);
    View followersTopLayout = findViewById(R.id.lay_follower);
    followerTitle = (TextView) followersTopLayout.findViewById(R.id.tv_follower_title);

    // delete
    deleteLayout = findViewById(R.id.delete_layout);
    TextView deleteText = (TextView) findViewById(R.id.tv_delete);
    deleteText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        presenter.onDeleteRequest();
      }
    });
    deleteLine = findViewById(R.id.v_delete_line);

    // complete
    completeLayout = findViewById(R.id.v_complete);
    // Only the icon is kept, because the presenter switches it between the checked and unchecked
    // images.
    completeIcon = (ImageView) completeLayout.findViewById(R.id.icon_image);
    View completeArrow = completeLayout.findViewById(R.id.arrow);
    completeArrow.setVisibility(View.GONE);
    TextView completeText = (TextView) completeLayout.findViewById(R.id.title_text);
    completeText.setSingleLine(true);
    completeText.setText("标记完成");
    completeLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        presenter.onMarkComplete();
      }
    });
    completeLine = findViewById(R.id.v_complete_line);

    // countdown
    countdownLayout = findViewById(R.id.v_countdown);
    countdownIcon = (ImageView) countdownLayout.findViewById(R.id.icon_image);
    countdownText = (TextView) countdownLayout.findViewById(R.id.title_text);
    countdownLayout.setVisibility(View.GONE);
    countdownText.setSingleLine(true);
    countdownText.setText("以倒计时方式在日历展示");
    countdownLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        presenter.onToggleState();
      }
    });
    RelativeLayout.LayoutParams countdownTextParams =
        (RelativeLayout.LayoutParams) countdownText.getLayoutParams();
    // Removing the right margin lets the arrow, which is placed RIGHT_OF this text below, sit
    // directly against it.
    countdownTextParams.setMargins(countdownTextParams.leftMargin, countdownTextParams.topMargin,
        0, countdownTextParams.bottomMargin);
    countdownArrow = (ImageView) countdownLayout.findViewById(R.id.arrow);
    countdownArrow.setVisibility(View.GONE);
    // place the arrow right after the text instead of at the parent's right edge
    RelativeLayout.LayoutParams countdownArrowParams =
        (RelativeLayout.LayoutParams) countdownArrow.getLayoutParams();
    // addRule with 0 clears the parent-right alignment, so RIGHT_OF decides the arrow's horizontal
    // position.
    countdownArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
    countdownArrowParams.addRule(RelativeLayout.RIGHT_OF, R.id.title_text);
    countdownArrow.setLayoutParams(countdownArrowParams);
    // The text's left margin is reused as padding on both sides of the arrow, so the arrow has the
    // same gap the text keeps on its left.
    countdownArrow.setPadding(countdownTextParams.leftMargin, 0, countdownTextParams.leftMargin, 0);

    shareLayout = findViewById(R.id.lay_share);
    shareText = (TextView) shareLayout.findViewById(R.id.title_text);
    shareLine = findViewById(R.id.lay_share_line);
  }

  /**
   * This is the only place the presenter field is assigned, and every click listener and the
   * receiver dereference it.
   */
  @Override public void setPresenter(SchedulePreviewContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override public void showTitle(String title) {
    this.titleText.setText(title);
  }

  @Override public void showRightButton() {
    this.rightButton.setVisibility(View.VISIBLE);
  }

  /**
   * getEmojiTagLength gives the length of an emoji tag at the start of the string, and 0 means the
   * text is shown unchanged. Otherwise the tag is drawn as an inline image before the rest of the
   * text.
   */
  @Override public void showContext(String context) {
    int emojiLength = EmojiDialog.getEmojiTagLength(context);
    if (emojiLength == 0) {
      this.contextText.setText(context);
    } else {
      String emoji = context.substring(0, emojiLength);
      String text = context.substring(emojiLength);
      if (TextUtils.isEmpty(text)) {
        // When the string is only a tag, the tag without its first and last characters becomes the
        // visible text, so the image is not shown alone.
        text = emoji.substring(1, emojiLength - 1);
      }

      // Index 0 is a placeholder later covered by the ImageSpan, index 1 is a space between the
      // image and the text, and the text starts at index 2.
      SpannableStringBuilder spannableString = new SpannableStringBuilder("1" + " " + text);
      Drawable drawableText = EmojiDialog.getEmojiDrawable(this, emoji);

      // Rough width available for the text: the screen width minus a fixed 88.
      int contentWidth = StatusBarHelper.getScreenWidth(this) - 7 * 8 - 32;

      int count = text.length();
      // getTextScaleX is cast to int before it is scaled, so the default scale of 1.0 adds density
      // pixels per character (2 at density 2), and any scale below 1 adds 0.
      int fontWidth = (int) ((int) contextText.getTextScaleX() * density);
      int fontSize = (int) contextText.getTextSize();
      // A 32 dp square moved up 2 dp; at density 2 that is a 64 px square with its top at -4.
      Rect rect = new Rect(0, 0, (int) (32 * density), (int) (32 * density));
      int dy = (int) (-2 * density);
      rect.offset(0, dy);
      // Estimates whether the text wraps. For example, 20 characters at a 48 px text size and
      // density 2 need 20 × (48 + 2) = 1000 px, which is more than 992 on a 1080 px screen. The
      // image then moves up 4 dp more (top at -12) and the line spacing grows to 1.2×.
      if (count * (fontSize + fontWidth) > contentWidth) {
        dy = (int) (-4 * density);
        rect.offset(0, dy);
        contextText.setLineSpacing(1, 1.2f);
      }
      // Bounds must be set before the drawable is wrapped in an ImageSpan, because the span takes
      // its size from the drawable's bounds.
      drawableText.setBounds(rect);

      //用ImageSpan对象包装一个Drawable对象
      ImageSpan span = new ImageSpan(drawableText);
      //将该图片替换当前的"1" 字符
      spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      // The monospace span starts at index 1, the space after the image placeholder.
      TypefaceSpan typefaceSpan = new TypefaceSpan("monospace");

      spannableString.setSpan(typefaceSpan, 1, text.length() + 1,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      this.contextText.setText(spannableString);
      this.contextText.invalidate();
    }
  }

  @Override public void showDesc(String desc) {
    this.descText.setVisibility(View.VISIBLE);
    this.descText.setText(desc);
  }

  @Override public void hideDesc() {
    this.descText.setVisibility(View.GONE);
  }

  @Override public void showTime(String time) {
    this.timeText.setText(time);
  }

  /**
   * An empty list hides the header row, the divider and the rows container together; otherwise all
   * rows are rebuilt from scratch.
   */
  @Override public void showAlarms(List<AlarmDescItem> descItems) {
    if (descItems.size() <= 0) {
      alarmsLayout.setVisibility(View.GONE);
      alarmLine.setVisibility(View.GONE);
      alarmDescLayout.setVisibility(View.GONE);
    } else {
      alarmsLayout.setVisibility(View.VISIBLE);
      alarmLine.setVisibility(View.VISIBLE);
      alarmDescLayout.setVisibility(View.VISIBLE);

      // Clearing first stops repeated calls from stacking duplicate rows.
      alarmDescLayout.removeAllViews();
      for (int i = 0; i < descItems.size(); i++) {
        AlarmDescItem item = descItems.get(i);
        View itemView =
            inflater.inflate(R.layout.schedule_alarm_desc_item_layout, null);
        TextView leftText = (TextView) itemView.findViewById(R.id.left_text);
        leftText.setText(item.getLeftText());
        TextView rightText = (TextView) itemView.findViewById(R.id.right_text);
        rightText.setText(item.getRightText());
        alarmDescLayout.addView(itemView);
      }
    }
  }

  @Override public void showRepeat(String repeatText) {
    repeatLayout.setVisibility(View.VISIBLE);
    repeatLine.setVisibility(View.VISIBLE);
    this.repeatText.setText(repeatText);
  }

  @Override public void hideRepeat() {
    repeatLayout.setVisibility(View.GONE);
    repeatLine.setVisibility(View.GONE);
  }

  @Override public void showType(String typeName) {
    this.typeLayout.setVisibility(View.VISIBLE);
    this.typeLine.setVisibility(View.VISIBLE);
    typeText.setText(typeName);
  }

  @Override public void hideType() {
    this.typeLayout.setVisibility(View.GONE);
    this.typeLine.setVisibility(View.GONE);
  }

  @Override public void showDeleteLayout() {
    deleteLayout.setVisibility(View.VISIBLE);
    deleteLine.setVisibility(View.VISIBLE);
  }

  /**
   * Both the checked and unchecked states also make the row and divider visible, so the presenter
   * needs no separate show call.
   */
  @Override public void showCompleteChecked() {
    completeLayout.setVisibility(View.VISIBLE);
    completeLine.setVisibility(View.VISIBLE);
    completeIcon.setImageResource(R.drawable.box_check);
  }

  @Override public void showCompleteUnchecked() {
    completeLayout.setVisibility(View.VISIBLE);
    completeLine.setVisibility(View.VISIBLE);
    completeIcon.setImageResource(R.drawable.box_uncheck);
  }

  @Override public void hideComplete() {
    completeLayout.setVisibility(View.GONE);
    completeLine.setVisibility(View.GONE);
  }

  /**
   * These only change the icon; the row's visibility, which starts GONE, is left as it is.
   */
  @Override public void setCountdownChecked() {
    countdownIcon.setImageResource(R.drawable.box_check);
  }

  @Override public void setCountdownUnchecked() {
    countdownIcon.setImageResource(R.drawable.box_uncheck);
  }

  @Override public void setCountdownDisabled() {
    countdownIcon.setImageResource(R.drawable.schedule_unable_none_countdown_status);
  }

  @Override public void hideCountdownArrow() {
    countdownArrow.setVisibility(View.GONE);
  }

  @Override public void onCountdownNone() {
  }

  // Repeat Tip
  private int repeatChoice;

  @Override public void showRepeatDialog(final String[] items, final int checkedItem) {
    ListDialog.ListBuilder builder = new ListDialog.ListBuilder(this);
    // Seeded with the preselected item, so pressing OK without tapping a row sends checkedItem.
    // The field is shared with the item listener, and the most recently shown dialog sets it.
    repeatChoice = checkedItem;
    builder.setTitle("此日程为重复日程")
        .setItems(items, checkedItem, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int which) {
            repeatChoice = which;
          }
        })
        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
          // Cancel has a null listener, so dismissing the dialog tells the presenter nothing.
          @Override public void onClick(DialogInterface dialog, int which) {
            presenter.onMarkOption(repeatChoice);
          }
        })
        .setNegativeButton(R.string.cancel, null)
        .create().show();
  }

  // Simple Alert Dialog
  private int deleteChoice;

  /**
   * Shows a confirmation dialog with an optional single-choice list. OK sends the chosen index to
   * onDeleteConfirmed, or -1 when items is null or empty and no list was shown.
   */
  @Override public void showAlertDialog(final String title, final String message,
      final String[] items, final int checkedItem) {
    ListDialog.ListBuilder listBuilder = new ListDialog.ListBuilder(this);
    listBuilder.setTitle(title).setMessage(message);
    // Preset so that pressing OK without a tap reports checkedItem.
    deleteChoice = checkedItem;
    if (items != null && items.length > 0) {
      listBuilder.setItems(items, checkedItem, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialogInterface, int which) {
          deleteChoice = which;
        }
      });
    }
    listBuilder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            if (items != null && items.length > 0) {
              presenter.onDeleteConfirmed(deleteChoice);
            } else {
              presenter.onDeleteConfirmed(-1);
            }
          }
        })
        .setNegativeButton(R.string.cancel, null);
    listBuilder.create().show();
  }

  // Open Schedule Editor
  @Override public void openScheduleEditor(Intent intent) {
    // setClass replaces any component already in the intent but keeps its action and extras, so
    // the caller only fills in the data.
    intent.setClass(this, ScheduleActivity.class);
    startActivityForResult(intent, REQ_EDIT_SCHEDULE);
    // Passing zero for both animations turns off the enter and exit transitions.
    overridePendingTransition(0, 0);
  }

  @Override public void finishWithResult(int result, Intent data) {
    // Only records the result; the activity stays open until finish is called, and the caller then
    // receives this code and data.
    setResult(result, data);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Matches registerReceiver in onCreate; unregistering a receiver that is not registered throws
    // IllegalArgumentException.
    this.unregisterReceiver(updateReceiver);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request 1 refreshes whatever the result code; 10, 133 (REQ_EDIT_SCHEDULE) and 134 refresh
    // only on RESULT_OK; any other request code is ignored.
    switch (requestCode) {
      case 1:
        presenter.onRefresh();
        break;
      case 10:
        if (resultCode == Activity.RESULT_OK) {
          presenter.onRefresh();
        }
        break;
      case REQ_EDIT_SCHEDULE:
        if (resultCode == Activity.RESULT_OK) {
          presenter.onRefresh();
        }
        break;
      case 134:
        if (resultCode == Activity.RESULT_OK) {
          presenter.onRefresh();
        }
        break;
      default:
        break;
    }
  }

  @Override public void showToast(String text) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
  }

  /**
   * A non-static inner class, so onReceive can reach the activity's presenter.
   */
  class ScheduleUpdateReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.taltedex.alarmcolck.action.schedule.update";

    @Override public void onReceive(Context context, Intent intent) {

      final String action = intent.getAction();
      // The broadcast intent is passed to the presenter unchanged, so it can read whatever extras
      // the sender added.
      if (action.equals(ACTION)) {
        presenter.onNewIntent(intent);
      }
    }
  }

  //监听返回键
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    //点击返回键
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back is consumed and finishes the activity directly; other keys go on to the default
      // handling.
      this.finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
