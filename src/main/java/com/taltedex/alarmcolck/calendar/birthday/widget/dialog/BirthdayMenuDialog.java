/*
 * A popup menu dialog placed under an anchor view, with items to import, create and delete entries
 * and to sort by time or by name. The item texts, and which items show, depend on whether the menu
 * serves birthdays or memorials. The saved sort order from the "birthday" preferences marks the
 * current sort item. Each item click is passed to the MenuListener, if one is set, and then the
 * dialog closes.
 */
package com.taltedex.alarmcolck.calendar.birthday.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.rsz.R;

public class BirthdayMenuDialog extends Dialog {

	private Context context;
	private View anchorView;
	private Resources resources;
	/**
	 * Read once from the "sortWay" preference, default 0. A value of 0 marks time sort as current
	 * and 1 marks name sort; any other value marks neither.
	 */
	private int sortWay;
	
	public interface MenuListener {
		public void onImport();
		public void onCreate();
		public void onDelete();
		public void onTimeSort(BirthdayMenuDialog d);
		public void onNameSort(BirthdayMenuDialog d);
	}
	
	/**
	 * Null until setListener is called. Clicks read it at click time, so a listener set after
	 * construction is still used; with none, a click only closes the menu.
	 */
	MenuListener listener = null;
	
	/**
	 * False switches the item texts to the memorial ones and hides both sort items.
	 */
	boolean isBirthday = true;
	
	public BirthdayMenuDialog(Context context,
			View anchorView, boolean isBirthday) {
		super(context);
		this.context = context;
		this.anchorView = anchorView;
		this.isBirthday = isBirthday;
		// Requested before setContentView, because Android requires window features to be set
		// before the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.birthday_menu_dialog);
		setCanceledOnTouchOutside(true);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		resources = context.getResources();
		SharedPreferences sp = context.getSharedPreferences("birthday", Context.MODE_PRIVATE);
		sortWay = sp.getInt("sortWay", 0);
		// Item setup and placement run inside the constructor, so the anchor should already be on
		// screen, since its visible rectangle is read here.
		showAtAnchor();
	}

	public void showAtAnchor() {
		setupImportItem();
		setupCreateItem();
		setupDeleteItem();
		setupTimeSortItem();
		setupNameSortItem();
		DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
		Window window = getWindow();
		window.setBackgroundDrawable(resources.getDrawable(R.drawable.birthday_menu_dialog_bg));
		Drawable wallpaperDrawable = resources.getDrawable(R.drawable.birthday_menu_dialog_bg);
		WindowManager.LayoutParams localLayoutParams = window.getAttributes();
		localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window is exactly as wide as the background drawable's intrinsic width, so it
		// matches that image.
		localLayoutParams.width = wallpaperDrawable.getIntrinsicWidth();
		localLayoutParams.dimAmount = 0.3f;
		Rect rect = new Rect();
		anchorView.getGlobalVisibleRect(rect);
		// center the menu horizontally just below the anchor view
		localLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Example: an anchor from x 100 to 300 with a width of 200 gives x = 200 - 100 = 100,
		// where width/2 is integer division. The y position is 35 dp above the anchor's bottom (70
		// px at density 2), so the menu overlaps the anchor's lower edge.
		localLayoutParams.x = (int) ((rect.right + rect.left) / 2.0f - localLayoutParams.width / 2);
		localLayoutParams.y = (int) (rect.bottom - 35 * metrics.density);
		window.setAttributes(localLayoutParams);
		// FLAG_DIM_BEHIND makes dimAmount take effect.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	public void setListener(MenuListener l) {
		this.listener = l;
	}
	
	private void setupImportItem() {
		View item = findViewById(R.id.import_birthday);
		// The import item is hidden, though its click handler and text are still set.
		item.setVisibility(View.GONE);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onImport();
				}
				cancel();
			}
		});
		TextView textView = (TextView) item.findViewById(R.id.text);
		textView.setTextSize(15f);
		textView.setText(R.string.birthday_import_birthday);
	}
	
	private void setupCreateItem() {
		View item = findViewById(R.id.create_birthday);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCreate();
				}
				cancel();
			}
		});
		TextView textView = (TextView) item.findViewById(R.id.text);
		textView.setTextSize(15f);
		if (isBirthday) {
			textView.setText(R.string.birthday_create_birthday);
		} else {
			textView.setText(R.string.create_memorial);
		}
	}
	
	private void setupDeleteItem() {
		View item = findViewById(R.id.delete_birthday);
		View line2 = findViewById(R.id.line2);
		// The divider line2 is shown together with the delete item.
		line2.setVisibility(View.VISIBLE);
		item.setVisibility(View.VISIBLE);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDelete();
				}
				cancel();
			}
		});
		TextView textView = (TextView) item.findViewById(R.id.text);
		textView.setTextSize(15f);
		if (isBirthday) {
			textView.setText(R.string.birthday_delete_birthday);
		} else {
			textView.setText(R.string.memorial_delete_birthday);
		}
	}
	
	private void setupTimeSortItem() {
		View item = findViewById(R.id.time_sort);
		if (isBirthday) {
			item.setVisibility(View.VISIBLE);
		} else {
			item.setVisibility(View.GONE);
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Sort callbacks get this dialog as their argument, and the dialog still
					// cancels itself after the callback returns.
					listener.onTimeSort(BirthdayMenuDialog.this);
				}
				cancel();
			}
		});
		TextView textView = (TextView) item.findViewById(R.id.text);
		textView.setTextSize(15f);
		textView.setText(R.string.birthday_time_sort);
		// Only the checked state is set here; when this item is not current, its icon keeps
		// whatever the layout gives it.
		if (sortWay == 0) {
			ImageView icon = (ImageView) item.findViewById(R.id.icon);
			Drawable drawable = resources.getDrawable(R.drawable.birthday_menu_dialog_sort_checked);
			icon.setImageDrawable(drawable);
		}
	}
	
	private void setupNameSortItem() {
		View item = findViewById(R.id.name_sort);
		if (isBirthday) {
			item.setVisibility(View.VISIBLE);
		} else {
			item.setVisibility(View.GONE);
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onNameSort(BirthdayMenuDialog.this);
				}
				cancel();
			}
		});
		TextView textView = (TextView) item.findViewById(R.id.text);
		textView.setTextSize(15f);
		textView.setText(R.string.birthday_name_sort);
		if (sortWay == 1) {
			ImageView icon = (ImageView) item.findViewById(R.id.icon);
			Drawable drawable = resources.getDrawable(R.drawable.birthday_menu_dialog_sort_checked);
			icon.setImageDrawable(drawable);
		}
	}
}
