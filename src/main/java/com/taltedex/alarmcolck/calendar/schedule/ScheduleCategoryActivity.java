/*
 * Shows a grid of schedule categories built from a fixed JSON string plus an appended custom
 * entry, and returns the chosen title to the calling screen as the "category" result extra.
 * onCreate reads a previous category name from the "tag_cat" extra, and loadCategories parses the
 * JSON and preselects the matching id. The grid click handler updates selectedId, selectedCategory
 * and the Save button, then asks the adapter to redraw. The adapter highlights whichever cell's id
 * equals selectedId, so that field is the selection state the methods share. Tapping the last cell
 * opens a dialog whose confirm button returns the typed text directly; Cancel and Back ask for
 * confirmation only after a normal cell has been tapped.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历日程类别
 */
public class ScheduleCategoryActivity  extends android.support.v7.app.AppCompatActivity{
	
	private GridView gridView;
	
	private CategoryAdapter adapter;
	
	private TextView rightButton;
	
	private Context context;
	
	/**
	 * Source data for the grid. parseCategories accepts it only when "state" is "ok" and then
	 * appends the custom entry, giving six categories in this order: ids 5, 1, 9, 7, 3, then 10.
	 */
	String categoryJson = "{\"state\":\"ok\",\"category\":["
			+ "{\"id\":5,\"title\":\"生活\",\"pic\":\"http://www.365rili.com/schedule_category/life.png\"},"
			+ "{\"id\":1,\"title\":\"生日\",\"pic\":\"http://www.365rili.com/schedule_category/birthday.png\"},"
			+ "{\"id\":9,\"title\":\"工作\",\"pic\":\"http://www.365rili.com/schedule_category/work.png\"},"
			+ "{\"id\":7,\"title\":\"学习\",\"pic\":\"http://www.365rili.com/schedule_category/study.png\"},"
			+ "{\"id\":3,\"title\":\"娱乐\",\"pic\":\"http://www.365rili.com/schedule_category/entertainment.png\"}]}";

	// 类别集合
	List<Category> categories = null;
	// 表达所选类别的id
	long selectedId = -1;
	
	
	// 当选择类别选项时，该值为true
	 boolean edited = false;
	 
	 //接收的类别名称
	 String initialCategory;
	 
	 /**
	  * The category the Save button reports. While it is null, Save returns an empty string; it is
	  * set on a cell tap and cleared when the selected cell is tapped again.
	  */
	 ScheduleCategoryActivity.Category selectedCategory;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView; Android rejects window features
		// requested after content is added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schedule_category_layout);
		 StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
		context = ScheduleCategoryActivity.this;
		Intent intent = getIntent();
		// Without a "tag_cat" extra, initialCategory stays unset and no category title equals it.
		if(intent != null){
		
			 if (intent.hasExtra("tag_cat")) {
		       initialCategory =	 intent.getStringExtra("tag_cat");
		     }
		}

		gridView = (GridView) findViewById(R.id.gridview);
		// Both calls run before any click can arrive; the click handler below uses the rightButton
		// and adapter fields they assign.
		initTitleBar();
		loadCategories();
		
		// 设置类别选择项的点击事件
		 gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				/**点击选择”自定义“显示自定义输入框 **/
				if(categories != null && categories.size() > 0 && categories.size() - 1 == position) {
					// The dialog is built before selectedId is updated, so its prefill check sees
					// the earlier selection. The old name is filled in only when the screen opened
					// with the custom cell preselected (id 10) or that cell was already chosen.
					showCustomCategoryDialog();
					selectedId = id;
					
					
					rightButton.setTextColor(getResources().getColorStateList(
							R.color.title_text_color_selector));
					rightButton.setEnabled(false);
					 selectedCategory = (Category) adapter.getItem(position);
					 ((CategoryAdapter)parent.getAdapter()).notifyDataSetChanged();;
					
					
				}else {
					
					// A normal cell tap enables Save and marks the screen edited, so Cancel and
					// Back will now ask before leaving.
					edited = true;
					rightButton.setTextColor(getResources().getColorStateList(
							R.color.title_text_color_selector));
					rightButton.setEnabled(true);
					// Tapping the selected cell again deselects it. Save stays enabled and then
					// returns an empty category. For example, opening with the work title selects
					// id 9; tapping that cell sets selectedId to -1.
					if (selectedId == id) {
						selectedId = -1;
						 selectedCategory = null;	
						 ((CategoryAdapter)parent.getAdapter()).notifyDataSetChanged();
					} else {
						selectedId = id;
						  selectedCategory = (Category) adapter.getItem(position);
						 ((CategoryAdapter)parent.getAdapter()).notifyDataSetChanged();
						
					}
				}
			}
		});
	 }
	 
	 
	 //最多输入个字
 		int maxLength=8; 

	
	 /**
	  * Updated by the watcher's onTextChanged; afterTextChanged compares its length with
	  * maxLength.
	  */
	 private CharSequence lastText;

 		//编辑框光标所在的位置
 		private int selectionStart;

 		private int selectionEnd;
 		
	 /**
	  * Shared with textWatcher, which reads its cursor position. It is reassigned each time the
	  * dialog opens.
	  */
	 EditText customEdit;
	 /**
	  * Inflates the custom-name dialog and gives its edit box focus and the keyboard. Confirm
	  * returns the text exactly as typed. Only text that StringUtils.isNullOrBlank rejects
	  * triggers the toast instead.
	  */
	 private void showCustomCategoryDialog() {
		 
			final CustomDialog dialog = new CustomDialog(ScheduleCategoryActivity.this,
					R.style.customAlertDialog);
			
			LayoutInflater inflater = LayoutInflater.from(ScheduleCategoryActivity.this);
			View view = inflater.inflate(R.layout.custon_cat_dialog_layout, null);
			 customEdit = (EditText) view.findViewById(R.id.edit);
			  //弹出键盘
					customEdit.setFocusable(true);
					customEdit.setFocusableInTouchMode(true);
					customEdit.requestFocus();
			// The cursor is placed after the prefilled name, so typing continues at its end.
			if(selectedId == 10 &&  !StringUtils.isNullOrBlank(initialCategory)){
				customEdit.setText(initialCategory);
				customEdit.setSelection(initialCategory.length());
			}
			
			
			/***输入框响应文字变化**/
			customEdit.addTextChangedListener(textWatcher);
			
			TextView cancel = (TextView) view.findViewById(R.id.cancel);
			
			/***取消***/
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//百度统计
					StatService.onEvent(ScheduleCategoryActivity.this, "ScheduleCategoryActivity", "自定义类别取消");
					// Cancel closes only the dialog. The custom cell stays highlighted and Save
					// stays disabled.
					dialog.dismiss();
				}
			});
			
			/***确定***/
			TextView ok = (TextView) view.findViewById(R.id.ok);
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String category = customEdit.getText().toString();
					if(StringUtils.isNullOrBlank(category)) {
						
						Toast.makeText(ScheduleCategoryActivity.this, "类别不能为空", Toast.LENGTH_LONG).show();
					}else {
						
						//百度统计
						StatService.onEvent(ScheduleCategoryActivity.this, "ScheduleCategoryActivity", "自定义类别确定");
							// The dialog is dismissed before finish, so its window is not left
							// attached to a finishing activity.
							dialog.dismiss();
							//点击完成后，将用户输入的结果返回给上一级页面
							Intent intent = new Intent();
							intent.putExtra("category", category);
							setResult(RESULT_OK, intent);
							finish();
					}
				}
			});
			
			dialog.setContentView(view);
			// Taps outside the dialog do not close it, so the user leaves through its Cancel or
			// confirm buttons.
			dialog.setCanceledOnTouchOutside(false);
			// The soft-input mode and the showSoftInput call below both work to bring up the
			// keyboard when the dialog opens.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			//弹出键盘
			InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			inputMethodManager.showSoftInput(customEdit, 0);
			dialog.show();
		}
	 
	 
	 /**
	  * When the text grows past maxLength, afterTextChanged shows a toast. It then deletes from
	  * one character before the cursor start up to the cursor end, writes the text back into the
	  * box and restores the cursor.
	  */
	 TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				lastText = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = customEdit.getSelectionStart();
				selectionEnd = customEdit.getSelectionEnd();
		
				/***编辑框仅容许最多8个字符****/
				if (lastText.length() > maxLength) {
					//提示用户
					Toast.makeText(ScheduleCategoryActivity.this, "类别名最多8个字", Toast.LENGTH_LONG).show();
					s.delete(selectionStart-1, selectionEnd);
					int tempSelection = selectionStart;
					customEdit.setText(s);
					customEdit.setSelection(tempSelection);
				}
			}
		};

	 

	/**
	 * Sets up the left Cancel label, the right Save label and the title. Save always finishes with
	 * RESULT_OK.
	 */
	private void initTitleBar() {
		 
		 rightButton = (TextView) findViewById(R.id.title_right_button);
			TextView cancelButton = (TextView) findViewById(R.id.title_left_button);
			TextView titleText = (TextView) findViewById(R.id.title_text_button);
			cancelButton.setText("取消");
			rightButton.setText("保存");
			// Save starts greyed and disabled and is turned on only by a normal cell click;
			// choosing the custom cell recolors it but disables it.
			rightButton.setTextColor(getResources().getColor(R.color.white_4));
			rightButton.setEnabled(false);
			rightButton.setBackgroundDrawable(null);
			rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// A null selection, from never choosing or from tapping the selected cell
					// again, still returns RESULT_OK with an empty "category".
					if (selectedCategory != null) {
						String category = selectedCategory.getTitle();
						
						Intent intent = new Intent();
						intent.putExtra("category", category);
						setResult(RESULT_OK, intent);
						finish();
					}else {
						
						Intent intent = new Intent();
						intent.putExtra("category", "");
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// edited is set only by a normal cell tap, so leaving after opening just the
					// custom dialog needs no confirmation.
					if (edited) {
						showDiscardDialog();
					} else {
						finish();
					}
				}
			});
			titleText.setText("类别");
	 }
	 
	 /**
	  * Parses the category list, picks the initial selection from initialCategory and attaches the
	  * adapter.
	  */
	 private void loadCategories() {
		 
		categories = parseCategories(categoryJson);
		// parseCategories returns null on bad JSON or a state other than "ok"; the grid then gets
		// no adapter.
		if (categories != null) {
			
			for (int i = 0; i < categories.size(); i++) {
				// The loop does not stop at a match: an exact title match picks that id, and a
				// name that matches no title selects the last entry (the custom id 10).
				if (categories.get(i).getTitle().equals(initialCategory)) {
					// For example, an initialCategory equal to the study title sets selectedId to
					// 7. A name matching no title is still -1 at the last index, so it selects 10,
					// the custom cell.
					selectedId = categories.get(i).getId();
				}else if(!StringUtils.isNullOrBlank(initialCategory)){
					if(i == categories.size() - 1 && selectedId == -1){
						
						selectedId = categories.get(i).getId();
					}
				}
			}
			
			// The adapter keeps this same list, so the positions and ids the click handler
			// receives match the entries in categories.
			adapter = new CategoryAdapter(context, categories);
			
			gridView.setAdapter(adapter);
		}
	}
		
		/**
		 * The adapter's item id is the category id, so the click listener's id argument can be
		 * compared directly with selectedId.
		 */
		class CategoryAdapter extends BaseAdapter {

			private LayoutInflater inflater;

			private final Float  density;

			List<Category> categories;

			public CategoryAdapter(Context context, List<Category> categories) {
				inflater = LayoutInflater.from(context);
				density = context.getResources().getDisplayMetrics().density;
				this.categories = categories;
			}

			@Override
			public int getCount() {
				return categories.size();
			}

			@Override
			public Object getItem(int position) {
				return categories.get(position);
			}

			@Override
			public long getItemId(int position) {
				return categories.get(position).getId();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;

				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.schedule_category_select_grid_item, null);
					holder.titleView = (TextView) convertView.findViewById(R.id.category_text);
					holder.iconView = (ImageView) convertView.findViewById(R.id.category_img);
					holder.selectView = (LinearLayout) convertView.findViewById(R.id.category_select);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				Category category = categories.get(position);
				holder.titleView.setText(category.getTitle());
			
				// Icons are chosen by position, so they match the categories only in the fixed
				// order parseCategories produces; position 5 is the appended custom entry.
				if(position == 0){
					
					holder.iconView.setBackgroundResource(R.drawable.live_icon);
				}else if(position == 1){
					
					holder.iconView.setBackgroundResource(R.drawable.birthday_cat_icon);
				}else if(position == 2){
					
					holder.iconView.setBackgroundResource(R.drawable.work_icon);
				}else if(position == 3){
					
					holder.iconView.setBackgroundResource(R.drawable.study_icon);
				}else if(position == 4){
					
					holder.iconView.setBackgroundResource(R.drawable.disport_icon);
				}else if(position == 5){
					holder.iconView.setBackgroundResource(R.drawable.custom_icon);
				}
				
				// The highlight is drawn from selectedId at bind time, which is why every
				// selection change calls notifyDataSetChanged.
				if (category.getId() == selectedId) {
					holder.selectView.setBackgroundColor(getResources().getColor(R.color.item_bg_color));
					holder.selectView.setSelected(true);
				} else {
					holder.selectView.setBackgroundColor(Color.TRANSPARENT);
					holder.selectView.setSelected(false);
				}

				return convertView;
			}
		}
		
		/**
		 * Holds a row's child views, stored as the row's tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView titleView;
			ImageView iconView;
			LinearLayout selectView;
		}
		
		/**
		 * Returns null for blank input, for a state other than "ok" or for a JSONException;
		 * otherwise it returns the parsed items followed by a custom entry. An item without an id
		 * key keeps id 0.
		 */
		private List<Category> parseCategories(String json) {

			if (StringUtils.isNullOrBlank(json)) {
				return null;
			}

			// 仅在完整解析成功后才返回列表，否则返回null
			List<Category> parsed = null;

			List<Category> categories = new ArrayList<ScheduleCategoryActivity.Category>();

			try {
				JSONObject jsonObj = new JSONObject(json);

				if (jsonObj.has("state")
						&& jsonObj.getString("state").equals("ok")) {
					JSONArray jsonItems = jsonObj.getJSONArray("category");
					if (jsonItems != null) {
						
						int count = jsonItems.length();
						for (int i = 0; i < count; i++) {
							
							Category category = new Category();
							

							JSONObject item = jsonItems.getJSONObject(i);
							if (item.has("id")) {
								category.setId(item.getInt("id"));
							}
							if (item.has("title")) {
								category.setTitle(item.getString("title"));
								
							}
							if (item.has("pic")) {
								category.setPic(item.getString("pic"));
							}
							categories.add(category);
						}
						
						// The custom entry is added last with id 10 and no pic. Both the click
						// handler and getView treat the final position as this entry.
						Category category = new Category();
						category.setId(10);
						category.setTitle("自定义");
						categories.add(category);
						parsed = categories;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return parsed;
		}

		// 显示选择类别后未保存操作丢弃提示对话框
		private void showDiscardDialog() {
			
			// Only the positive button finishes the activity; the negative button has no listener.
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle("确定退出此次编辑？").setMessage("本次编辑将不被保存")
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton("取消", null).create().show();
		}

		
		/**
		 * Holds one parsed entry; pic is stored but read only by toString.
		 */
		class Category {

			int id;
			String title;
			String pic;
			
			
			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}

			@Override
			public String toString() {
				return "Category [id=" + id + ", title=" + title + ", pic="
						+ pic + "]";
			}
		}
		
		
		/**
		 * Back follows the same path as the title-bar Cancel: it prompts if a cell was tapped and
		 * otherwise finishes. Other keys get the default handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first press of a held key acts, and it is consumed so the discard dialog
			// stays up.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (edited) {
					showDiscardDialog();
				} else {
					finish();
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
