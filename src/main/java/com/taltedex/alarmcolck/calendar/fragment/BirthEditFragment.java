/*
 * Lets the user create or edit one birthday record. It reads the launching intent to load a stored
 * birthday by id or uuid, or to start a new one, and then edits a clone of that record through the
 * name field, sex switcher, date picker and four reminder checkboxes. onStart runs loadBirthday
 * and then setupViews once. Every later step works on the shared birthday copy and uses
 * originalBirthday only to detect changes. Each edit handler changes birthday, refreshes its views
 * and calls updateEditState, which marks unsaved changes and retitles the host bar. Saving
 * validates the name and date, derives the start date from the lunar or solar fields, writes
 * through the manager and asks the scheduler to recheck reminders.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.calendar.birthday.activity.BirthdayActivity;
import com.taltedex.alarmcolck.calendar.birthday.util.BirthdayTextHelper;
import com.taltedex.alarmcolck.calendar.birthday.util.ZodiacHelper;
import com.taltedex.alarmcolck.calendar.birthday.importer.AlarmTimeCalculator;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayValidator;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayReminder;
import com.taltedex.alarmcolck.calendar.birthday.reminder.BirthdayAlarmScheduler;
import com.taltedex.alarmcolck.calendar.lunar.LunarConverter;
import com.taltedex.alarmcolck.calendar.ringtone.AlarmPreferences;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.picker.DateWheelDialog;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class BirthEditFragment extends InputFragment {
	
	@Override
	public int getPendingRequestCode() {
		return 1;
	}
	
	/**
	 * The view references below are looked up in the setup methods during the first onStart, and
	 * the click handlers reuse them after that.
	 */
	private EditText nameEdit;
	private RelativeLayout sexLayout;
	private ImageView sexSwitcher;
	private LinearLayout birthLayout;
	private RelativeLayout birthdayHeader;
	private TextView birthdayHeaderDate;
	private LinearLayout birthdayFooter;
	private LinearLayout birthdayDateLayout;
	private TextView birthdayDateText;
	private TextView birthdayDateContent;
	private LinearLayout horoscopeLayout;
	private TextView horoscopeContent;
	private LinearLayout chineseHoroscopeLayout;
	private TextView chineseHoroscopeContent;
	private TextView leftDayContent;
	private TextView sendView;
	private RelativeLayout alarmHeader;
	private LinearLayout alarmFooter;
    /**
     * Checkbox images for the four reminder offsets; updateAlarmIcons redraws all four together.
     */
    private ImageView beforeTodayIcon;
    private ImageView beforeOneDayIcon;
    private ImageView beforeThreeDaysIcon;
    private ImageView beforeOneWeekIcon;
    /**
     * Obtained in loadBirthday and used for lookup, add, update and delete.
     */
    private BirthdayAlarmManager birthdayManager;
    /**
     * True when the intent has neither "id" nor "uuid". It decides add versus update, whether the
     * duplicate check runs, whether the delete button shows and which title is used.
     */
    private boolean isNewBirthday;
    /**
     * The working copy that every handler edits. It stays null until a record is loaded, and
     * onStart checks for that null.
     */
    private BirthdayEvent birthday;
    /**
     * The record as loaded or freshly built. It is not changed after the clone is taken, and
     * onCancel compares birthday against it.
     */
    private BirthdayEvent originalBirthday;
    private boolean fromScheduleDetail = false;
    private boolean fromBirthdayList = false;
    private boolean fromGuideIn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is detached from any parent it already has before it is returned.
        View view = inflater.inflate(R.layout.birth_edit_fragment, container, false);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onStart() {
        // Loads and sets up only once, so a later onStart keeps the working copy and its edits.
        if (birthday == null) {
            loadBirthday();
            setupViews();
        }
        super.onStart();
    }

    /**
     * RESULT_CANCELED is set first, so the activity reports a cancel unless delete later sets
     * result code 3. If the "type" extra is something other than "birthday", nothing loads:
     * birthday stays null, setupViews does nothing and the next onStart runs this method again.
     */
    private void loadBirthday() {
    	 
        birthdayManager = BirthdayAlarmManager.getInstance(getActivity());
        getActivity().setResult(Activity.RESULT_CANCELED);

        Intent intent = getActivity().getIntent();
        // Only intents without a type or of type "birthday" are loaded
        if (intent.hasExtra("type") && !intent.getStringExtra("type").equals(
				"birthday")) {
        	
		}else {        
	        // An "id" or "uuid" extra means an existing record is being edited. With neither
	        // extra, a new record is started.
	        if (intent.hasExtra("id") || intent.hasExtra("uuid")) {
	        	
	            isNewBirthday = false;    
	        	
	        }else {
	        	
	            isNewBirthday = true;
	        	
	        }
        	
        	// Each entry flag is copied from its boolean extra and stays false when the extra is
        	// absent. The guide flag is read under the key "form_guide_in".
        	if(intent.hasExtra("isFromScheduleDetail")){
        		
        		fromScheduleDetail = intent.getBooleanExtra("isFromScheduleDetail",false);
        	
        	}
        	
        	if(intent.hasExtra("isFromBirthdayList")){
        		
        		fromBirthdayList = intent.getBooleanExtra("isFromBirthdayList",false);
        	
        	}
        	
        	if( intent.hasExtra("form_guide_in")){
        		
        		fromGuideIn = intent.getBooleanExtra("form_guide_in",false);
        		
        	}

	        if (isNewBirthday) {  
	        	
	            originalBirthday = new BirthdayEvent();
	            // Long.MIN_VALUE marks a missing extra. "time" is checked first, and "starttime"
	            // is read only when "time" is absent.
	            long time = intent.getLongExtra("time", Long.MIN_VALUE);
	            
	            if (time == Long.MIN_VALUE) {
	            	
	                time = intent.getLongExtra("starttime", Long.MIN_VALUE);
	            
	            }
	            
	            if (time != Long.MIN_VALUE) {
	            	
	                Calendar cal = Calendar.getInstance();
	                cal.setTimeInMillis(time);
	                // A preset date has no year: ignoreYear 1 and year 0 mark the year as hidden.
	                // month holds the 0-based Calendar month and day holds the day of the
	                // month.
	                originalBirthday.setIgnoreYear(1);
	                originalBirthday.setYear(0);
	                originalBirthday.setMonth(cal.get(Calendar.MONTH));
	                originalBirthday.setDay(cal.get(Calendar.DATE));
	                
	            }
	            // sex is also read and written by the sex switcher, so 0 here starts a
	            // new birthday on the first sex icon.
	            originalBirthday.setSex(0);
	            // Adds a same-day reminder (offset 0) to the new record unless one already exists.
	            // This happens before cloning, so the clone starts equal to originalBirthday and
	            // an untouched new form closes without a discard prompt.
	            toggleAlarmFor(originalBirthday, 0); 
	        }else {
	        	
	            // "id" wins when both extras are present. It is read with a default of 0. A blank
	            // "uuid" loads nothing and falls into the not-found case below.
	            if (intent.hasExtra("id")) {
	            	
	                long id = intent.getLongExtra("id", 0);
					originalBirthday = birthdayManager.getBirthdayById(id);
	                
	            } else if (intent.hasExtra("uuid")) {
	            	
	                String uuid = intent.getStringExtra("uuid");
	                if (!StringUtils.isNullOrBlank(uuid)) {
	                    originalBirthday = birthdayManager.getBirthdayByKey(uuid);
	                }
	            }
	            
	            // Covers a lookup that finds nothing as well as a blank uuid. The user sees a
	            // toast, the activity finishes, and birthday stays null, so setupViews skips all
	            // view setup.
	            if (originalBirthday == null) {
	            	
	                Toast.makeText(getActivity(), R.string.birthday_birthday_not_found,
	                        Toast.LENGTH_LONG).show();
	                getActivity().finish();
	                return;
	            }
	        }
	        
	        if (originalBirthday != null) {
	            // Edits go to a clone, so onCancel can compare it with originalBirthday to decide
	            // whether to ask before discarding.
	            birthday = (BirthdayEvent) originalBirthday.clone();
	        }
	    }
	}

    /**
     * Each step needs getView(), which exists by the time onStart runs. The steps fill in the
     * fields that the click handlers use later.
     */
    private void setupViews() {
        if (birthday != null) {
            setupPlaceholder();
            setupNameInput();
            setupSexSwitcher();
            setupBirthdayDate();
            setupAlarmOptions();
            setupDeleteButton();
        }
    }
    
	private void setupPlaceholder() {
		
	}

    /**
     * Fills the name field from birthday. The form is marked as edited only when the text changes
     * to something non-empty, so clearing the field does not call updateEditState, although
     * onCancel still picks up the text when it compares.
     */
    private void setupNameInput() {
    	
        RelativeLayout nameLayout = (RelativeLayout) getView().findViewById(R.id.name_layout); 
        nameEdit = (EditText) nameLayout.findViewById(R.id.name);
        
        fillName();
        nameEdit.addTextChangedListener(new TextWatcher() {
            
        	@Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

			@Override
			public void afterTextChanged(Editable nameString) {
				if (nameString != null && nameString.length() > 0) {
					updateEditState(); 
				}
			}
        });

    }
    
    /**
     * Focuses the field and places the cursor after the last character, so typing continues the
     * stored name.
     */
    private void fillName() {
        nameEdit.setText(birthday.getName());
        nameEdit.requestFocus();
        nameEdit.setSelection(nameEdit.getText().length());
    }
    
    /**
     * The icon for the stored sex is shown before the tap handler is wired, so a loaded record
     * opens showing its own value.
     */
    private void setupSexSwitcher() {
        sexLayout = (RelativeLayout) getView().findViewById(R.id.sex_layout);
        sexSwitcher = (ImageView) sexLayout.findViewById(R.id.sex_switcher);
        updateSexIcon();
        sexSwitcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
				StatService.onEvent(getActivity(), "BirthEditFragment", "选择性别");
            	
                // The switcher reads and writes sex: 0 shows male, 1 shows female, and any
                // other value shows unknown. A tap moves 0 to 1 and any other value to 0.
                int sex = birthday.getSex();
                int newSex;
                if (sex == 0) {
                    newSex = 1;
                } else {
                    newSex = 0;
                }
                birthday.setSex(newSex);
                updateSexIcon();
                updateEditState(); 
            }
        });
    }
    
    private void updateSexIcon() {
    	
        int sex = birthday.getSex();
        if (sex == 0) { 
            sexSwitcher.setBackgroundResource(R.drawable.birthday_sex_switcher_male);
        } else if (sex == 1) { 
            sexSwitcher.setBackgroundResource(R.drawable.birthday_sex_switcher_female);
        } else { 
            sexSwitcher.setBackgroundResource(R.drawable.birthday_sex_switcher_unknown);
        }
    }
    
	/**
	 * Looks up the date section's views, hides the footer, then calls showBirthdayDetails, which
	 * shows the footer again only when a day is set. A tap on the header reruns that check, and a
	 * tap on the header's right part opens the date picker.
	 */
	private void setupBirthdayDate() {
		
		birthLayout = (LinearLayout) getView().findViewById(
				R.id.birth_layout);

		birthdayHeader = (RelativeLayout) birthLayout
				.findViewById(R.id.birthday_header);
		birthdayHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(getActivity(), "BirthEditFragment", "展开生日");
				showBirthdayDetails();
			}
		});
		birthdayHeaderDate = (TextView) birthdayHeader
				.findViewById(R.id.birthday_header_date);

		LinearLayout pickerLayout = (LinearLayout) birthdayHeader.findViewById(R.id.birthday_header_right);
		pickerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(getActivity(), "BirthEditFragment", "打开日期picker");
				showDatePicker();
			}
		});

		birthdayFooter = (LinearLayout) birthLayout
				.findViewById(R.id.birthday_footer);

		birthdayDateLayout = (LinearLayout) birthLayout
				.findViewById(R.id.birthday_date_layout);

		birthdayDateText = (TextView) birthdayDateLayout
				.findViewById(R.id.birthday_date_text);
		birthdayDateContent = (TextView) birthdayDateLayout
				.findViewById(R.id.birthday_date_content);

		horoscopeLayout = (LinearLayout) birthLayout
				.findViewById(R.id.birthday_horoscope_layout);

		horoscopeContent = (TextView) horoscopeLayout
				.findViewById(R.id.birthday_horoscope_content);

		chineseHoroscopeLayout = (LinearLayout) birthLayout
				.findViewById(R.id.birthday_chinese_horoscope_layout);

		chineseHoroscopeContent = (TextView) chineseHoroscopeLayout
				.findViewById(R.id.birthday_chinese_horoscope_content);

		leftDayContent = (TextView) birthLayout
				.findViewById(R.id.birthday_left_day_content);

		
		// The send view is hidden here, and every refresh in updateBirthdayInfo hides it again.
		// Its click only logs an analytics event.
		sendView = (TextView) birthLayout.findViewById(R.id.birthday_send);
		sendView.setVisibility(View.GONE);
		
		sendView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				StatService.onEvent(getActivity(), "BirthEditFragment", "发送生日祝福");
				
				
			}
		});

		birthdayFooter.setVisibility(View.GONE);

		showBirthdayDetails();

	}
	
    /**
     * Fills the date section for four cases: lunar or solar type, each with the year known (above
     * 0) or hidden. With a known year it shows the date converted to the other calendar, the star
     * sign and the Chinese zodiac. A hidden lunar year hides all three rows, and a hidden solar
     * year shows only the star sign. Every case writes the countdown text, and the header label is
     * written last. Nothing changes when day is 0.
     */
    private void updateBirthdayInfo() {
    	
        boolean isLunar = birthday.getType().equalsIgnoreCase("L"); 
        // year is the birth year, and 0 means the year is hidden. month is the 0-based month,
        // and day is the day, where 0 means no date.
        int birthyear = birthday.getYear();
        int birthmonth = birthday.getMonth();
        int birthDayOfMonth = birthday.getDay();
        
        AlarmPreferences pre = new AlarmPreferences(getContext());
    	int defaultTime = pre.getDefaultTime();
    	// defaultTime is split as seconds: for example, 30600 gives hour 30600 / 3600 = 8 and
    	// minute (30600 % 3600) / 60 = 30. Only the solar known-year case uses this moment, for
    	// the lunar conversion.
    	int hour = defaultTime / 3600;
    	int minute = (defaultTime % 3600) / 60;
        
        if (birthDayOfMonth > 0) {  
        	
            Calendar c = Calendar.getInstance();   
            // days comes from the alarm time calculator for the current moment. A value of 0
            // selects the today text with the current age. Any other value shows the age at the
            // next birthday together with the number of days left.
            int days = new AlarmTimeCalculator(getContext(), c, birthday)
                    .getDaysUntilAlarm();
            if (isLunar) {
            	
                if (birthyear > 0) {
                	
                    // lunarToSolar takes a 1-based month and returns {year, 1-based month, day}.
                    // For example, stored month 7, day 15 of 1990 is passed as (1990, 8, 15), and
                    // the returned month is shifted back to 0-based.
                    int[] solarDate = LunarConverter.lunarToSolar(birthyear,
                            birthmonth + 1, birthDayOfMonth);   
                    
                    int solarYear = solarDate[0];
                    int solarMonth = solarDate[1] - 1;
                    int solarDay = solarDate[2];
                    
                    birthdayDateLayout.setVisibility(View.VISIBLE);
                    
                    birthdayDateText.setText(R.string.birthday_solar_birth);
 
                    String birthdayString = BirthdayTextHelper.getDateLabel(
							getActivity(), solarYear, solarMonth, solarDay,
							!isLunar);

					birthdayDateContent.setText(birthdayString);
					
                    horoscopeLayout.setVisibility(View.VISIBLE);
                    
                    // The star sign follows the solar date, so it uses the converted month + 1 and
                    // day rather than the stored lunar ones.
                    int zodiacName = ZodiacHelper
                            .getZodiacNameRes(solarMonth + 1, solarDay);
                    
                    horoscopeContent.setText(zodiacName);

                    chineseHoroscopeLayout.setVisibility(View.VISIBLE);

					int chineseZodiacName = ZodiacHelper.getChineseZodiacNameRes(
							getActivity(), solarYear, solarMonth + 1, solarDay);
					
					chineseHoroscopeContent.setText(chineseZodiacName);

					
					SpannableStringBuilder left;
					if (days == 0) {
                    	
                        sendView.setVisibility(View.GONE);
                        int age = BirthdayTextHelper.getAge(getActivity(), birthyear,
								birthmonth, birthDayOfMonth, isLunar);
						left = BirthdayTextHelper.getTodayBirthdayText(getActivity(), age);

					} else {
                        sendView.setVisibility(View.GONE);
                        int age = BirthdayTextHelper.getAgeOnNextBirthday(getActivity(),
								birthyear, birthmonth, birthDayOfMonth, isLunar);
						left = BirthdayTextHelper.getAnniversaryText(getActivity(), age, days);
					}
                    leftDayContent.setText(left);						
					
                } else {        

                    // Without a year the lunar date cannot be converted, so the converted-date,
                    // star-sign and Chinese-zodiac rows are all hidden.
                    birthdayDateLayout.setVisibility(View.GONE);
                    
                    horoscopeLayout.setVisibility(View.GONE);
                    
                    chineseHoroscopeLayout.setVisibility(View.GONE);

					SpannableStringBuilder left;
					if (days == 0) { 
                    	
                        sendView.setVisibility(View.GONE);
                        int age = BirthdayTextHelper.getAge(getActivity(), birthyear,
								birthmonth, birthDayOfMonth, isLunar);
						left = BirthdayTextHelper.getTodayBirthdayText(getActivity(), age);

					} else {                       

                        sendView.setVisibility(View.GONE);
						// With no birth year, the anniversary text is given age 0.
						left = BirthdayTextHelper.getAnniversaryText(getActivity(), 0, days);
                    }

					leftDayContent.setText(left);
                }
                
            } else { 

                if (birthyear > 0) {    
                	                    
                	Calendar cal = Calendar.getInstance();
                	// Builds the solar birth moment at the default reminder time with milliseconds
                	// cleared, and converts it to the lunar date shown in the date row.
                	cal.set(birthyear, birthmonth, birthDayOfMonth, hour, minute, 0);
                	cal.set(Calendar.MILLISECOND, 0);
                    LunarDate ld = new LunarDate(cal);
                    int lunarYear = LunarDate.getYear();
                    int lunarMonth = ld.getMonth();
                    int lunarDay = ld.getDay();

                	birthdayDateLayout.setVisibility(View.VISIBLE);  
                	birthdayDateText.setText(R.string.birthday_lunar_birth);

					String birthdayString = BirthdayTextHelper.getDateLabel(
							getActivity(), lunarYear, lunarMonth, lunarDay, isLunar ? false
									: true);    
					
                    birthdayDateContent.setText(birthdayString);
                    
                    horoscopeLayout.setVisibility(View.VISIBLE);
                    
					// In the solar case, the stored 0-based month is shifted to 1-based for both
					// zodiac lookups.
					int zodiacName = ZodiacHelper.getZodiacNameRes(birthmonth + 1, birthDayOfMonth);
                    horoscopeContent.setText(zodiacName);
                    
                    chineseHoroscopeLayout.setVisibility(View.VISIBLE);                        
									
					int chineseZodiacName = ZodiacHelper.getChineseZodiacNameRes(getActivity(),
							birthyear, birthmonth + 1, birthDayOfMonth);              

					chineseHoroscopeContent.setText(chineseZodiacName);


					SpannableStringBuilder left;
					if (days == 0) {  
                        sendView.setVisibility(View.GONE);
                        int age = BirthdayTextHelper.getAge(getActivity(), birthyear,
								birthmonth, birthDayOfMonth, isLunar);
						left = BirthdayTextHelper.getTodayBirthdayText(getActivity(), age);

					} else {                    

                        sendView.setVisibility(View.GONE);
                        int age = BirthdayTextHelper.getAgeOnNextBirthday(getActivity(),
								birthyear, birthmonth, birthDayOfMonth, isLunar);
						left = BirthdayTextHelper.getAnniversaryText(getActivity(), age, days);
					}

					leftDayContent.setText(left);                
                } else { 

                    // A solar date without a year still fixes the star sign, so only that row
                    // stays visible. The Chinese zodiac lookup needs the year, so that row is
                    // hidden.
                    birthdayDateLayout.setVisibility(View.GONE);
                    
                    horoscopeLayout.setVisibility(View.VISIBLE);
                    
					int zodiacName = ZodiacHelper.getZodiacNameRes(birthmonth + 1, birthDayOfMonth);
                    horoscopeContent.setText(zodiacName);
                    
                    chineseHoroscopeLayout.setVisibility(View.GONE);

					SpannableStringBuilder left;
					if (days == 0) {       

                        sendView.setVisibility(View.GONE);   
                        int age = BirthdayTextHelper.getAge(getActivity(), birthyear,
								birthmonth, birthDayOfMonth, isLunar);
						left = BirthdayTextHelper.getTodayBirthdayText(getActivity(), age);

					} else {                       

                        sendView.setVisibility(View.GONE);
						left = BirthdayTextHelper.getAnniversaryText(getActivity(), 0, days);
					}

					leftDayContent.setText(left);
                }                
            }

			// Passes the stored fields in their own calendar, so with a hidden year the label is
			// built from year 0.
			String birthdayString = BirthdayTextHelper.getDateLabel(getActivity(),
					birthyear, birthmonth, birthDayOfMonth, isLunar);

			birthdayHeaderDate.setText(birthdayString);

        }
    }
    
	/**
	 * Called at setup, on header taps and after a confirmed pick, so the footer appears as soon as
	 * a day is chosen.
	 */
	private void showBirthdayDetails() {

		// day 0 means no day is chosen, so the details stay hidden.
		if (birthday.getDay() != 0) { 

			birthdayFooter.setVisibility(View.VISIBLE);

			updateBirthdayInfo();

		}

	}
    /**
     * Wires four reminder rows. Each toggles a reminder at a fixed offset in minutes: 0, 24 * 60 =
     * 1440, 3 * 24 * 60 = 4320 and 7 * 24 * 60 = 10080. Each tap toggles, redraws all four boxes
     * and marks the form as edited. The footer is always shown, and the boxes are drawn once at
     * the end from the loaded reminders.
     */
    private void setupAlarmOptions() {
    	
        LinearLayout alarmLayout = (LinearLayout) getView().findViewById(R.id.alarm_layout);
        

        alarmHeader = (RelativeLayout) alarmLayout
                .findViewById(R.id.birthday_alarm_header);    

       alarmFooter = (LinearLayout) alarmLayout
                .findViewById(R.id.birthday_alarm_footer);    

       alarmFooter.setVisibility(View.VISIBLE);
       
        LinearLayout beforeTodayLayout = (LinearLayout) alarmLayout.findViewById(R.id.birthday_before_today);
        beforeTodayIcon = (ImageView) beforeTodayLayout.findViewById(R.id.birthday_before_today_icon);
        beforeTodayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				StatService.onEvent(getActivity(), "BirthEditFragment", "选择生日当天提醒");
                toggleAlarm(0);
                updateAlarmIcons();
                updateEditState();
            }
        });
        
        LinearLayout beforeOneDayLayout = (LinearLayout) alarmLayout.findViewById(R.id.birthday_before_one_day);
        beforeOneDayIcon = (ImageView) beforeOneDayLayout.findViewById(R.id.birthday_before_one_day_icon);
        
        beforeOneDayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				StatService.onEvent(getActivity(), "BirthEditFragment", "选择提前一天提醒");
                toggleAlarm(24 * 60);
                updateAlarmIcons();
                updateEditState();
            }
        });
        
        LinearLayout beforeThreeDaysLayout = (LinearLayout) alarmLayout.findViewById(R.id.birthday_before_three_days);
        beforeThreeDaysIcon = (ImageView) beforeThreeDaysLayout.findViewById(R.id.birthday_before_three_days_icon);
        
        beforeThreeDaysLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				StatService.onEvent(getActivity(), "BirthEditFragment", "选择提前三天提醒");
                toggleAlarm(3 * 24 * 60);
                updateAlarmIcons();
                updateEditState();
            }
        });
        
        LinearLayout beforeOneWeekLayout = (LinearLayout) alarmLayout.findViewById(R.id.birthday_before_one_week);
        beforeOneWeekIcon = (ImageView) beforeOneWeekLayout.findViewById(R.id.birthday_before_one_week_icon);
        

        beforeOneWeekLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				StatService.onEvent(getActivity(), "BirthEditFragment", "选择提前一周提醒");
                toggleAlarm(7 * 24 * 60);
                updateAlarmIcons();
                updateEditState();
            }
        });
        updateAlarmIcons();
    }

    /**
     * Toggles the reminder whose sequence equals minuteOffset on the working copy. The first match
     * is removed; if there is no match, a new reminder carrying this birthday's id is appended.
     * The removal happens after the loop, so the list is not changed while it is being iterated.
     * For example, with reminders at 0 and 1440, toggleAlarm(1440) leaves only 0, and a second
     * call adds 1440 back.
     */
    private void toggleAlarm(long minuteOffset) {
        List<BirthdayReminder> reminders = birthday.getReminders();
        BirthdayReminder toDelete = null;
        
        for (BirthdayReminder reminder : reminders) {
            if (reminder.getSequence() == minuteOffset) {
                toDelete = reminder;
                break;
            }
        }
        
        if (toDelete != null) {
            reminders.remove(toDelete);
        } else {
            BirthdayReminder newReminder = new BirthdayReminder();
            newReminder.setPersonId(birthday.getId());
            // New reminders are given lunarOffset 2, the same value toggleAlarmFor uses.
            newReminder.setLunarOffset(2);
            newReminder.setSequence(minuteOffset);
            reminders.add(newReminder);
        }
    }

    /**
     * The same toggle as toggleAlarm, but on the record passed in. loadBirthday uses it on
     * originalBirthday before the working copy exists.
     */
    private void toggleAlarmFor(BirthdayEvent birthdayEvent, long minuteOffset) {
    	 
        List<BirthdayReminder> reminders = birthdayEvent.getReminders();
        BirthdayReminder toDelete = null;
        
        for (BirthdayReminder reminder : reminders) {
            if (reminder.getSequence() == minuteOffset) {
                toDelete = reminder;
                break;
            }
        }
        
        if (toDelete != null) {
            reminders.remove(toDelete);
        } else {
            BirthdayReminder newReminder = new BirthdayReminder();
            newReminder.setPersonId(birthdayEvent.getId());
            newReminder.setLunarOffset(2);
            newReminder.setSequence(minuteOffset);
            reminders.add(newReminder);
        }
    }

	/**
	 * Resets all four boxes to unchecked, then checks the box for each reminder whose sequence is
	 * exactly 0, 1440, 4320 or 10080 minutes; other sequences check nothing. No box is checked
	 * when hasDayAlarm returns false for the record.
	 */
	private void updateAlarmIcons() {
		beforeTodayIcon.setBackgroundResource(R.drawable.box_uncheck);
		beforeOneDayIcon.setBackgroundResource(R.drawable.box_uncheck);
		beforeThreeDaysIcon.setBackgroundResource(R.drawable.box_uncheck);
		beforeOneWeekIcon.setBackgroundResource(R.drawable.box_uncheck);
		if (BirthdayTextHelper.hasDayAlarm(birthday)) {
			List<BirthdayReminder> reminders = birthday.getReminders();
			for (BirthdayReminder reminder : reminders) {
				long minutes = reminder.getSequence();				
				if (minutes == 60 * 24) { 
					beforeOneDayIcon.setBackgroundResource(R.drawable.box_check);
				} else if (minutes == 3 * 24 * 60) {
					beforeThreeDaysIcon.setBackgroundResource(R.drawable.box_check);
				} else if (minutes == 7 * 24 * 60) {
					beforeOneWeekIcon.setBackgroundResource(R.drawable.box_check);
				} else if (minutes == 0) {	
					beforeTodayIcon.setBackgroundResource(R.drawable.box_check);
				}
			}
		}
	}
    
	/**
	 * Asks for confirmation. On OK it deletes by the working copy's id, sets result code 3 in
	 * place of the RESULT_CANCELED set at load, and finishes; Cancel only logs. The button is
	 * hidden for a new birthday, which has nothing stored to delete.
	 */
	private void setupDeleteButton() {
		Button deleteButton = (Button) getView().findViewById(R.id.delete);
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new CustomDialog.Builder(getActivity())
						.setMessage(R.string.birthday_delete_confirm2)
						.setPositiveButton(R.string.alert_dialog_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										StatService.onEvent(getActivity(), "BirthEditFragment",
												"删除生日-确认");
										hideKeyboard(nameEdit);
										long id = birthday.getId();
										birthdayManager.deleteBirthday(id);
										getActivity().setResult(3);
										getActivity().finish();
									}
								})
						.setNegativeButton(R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										StatService.onEvent(getActivity(), "BirthEditFragment",
												"删除生日-取消");
									}
								}).create().show();
			}
		});

		if (isNewBirthday) {
			deleteButton.setVisibility(View.GONE);
		}

	}
	
    /**
     * Runs when the picker is confirmed. The date is validated before any field is written, so a
     * rejected date leaves birthday unchanged. On success the details are redrawn and the form is
     * marked as edited.
     */
    DateWheelDialog.OnConfirmListener datePickerListener = new DateWheelDialog.OnConfirmListener() {
        @Override
        public void onConfirm(DateWheelDialog dialog) {
            int year = dialog.getYear();
            int month = dialog.getMonth();
            int day = dialog.getDay();
            // DateWheelDialog's isLunar() is true when its wheels show the solar calendar, and its
            // getters always give the solar date. A pick on the lunar wheels is converted back to
            // lunar fields (type "L") at the default reminder time; a solar pick is stored as it
            // stands with type "S".
            if (!dialog.isLunar()) {
            	
            	// Uses the same split of the default time as updateBirthdayInfo to choose the
            	// moment that is converted to lunar.
            	AlarmPreferences pre = new AlarmPreferences(getContext());
            	int defaultTime = pre.getDefaultTime();
            	int hour = defaultTime / 3600;
            	int minute = (defaultTime % 3600) / 60;
            	
            	Calendar cal = Calendar.getInstance();
            	cal.set(year, month, day, hour, minute, 0);
            	cal.set(Calendar.MILLISECOND, 0);
                LunarDate ld = new LunarDate(cal);
                year = LunarDate.getYear();
                month = ld.getMonth();
                day = ld.getDay();
            }
            
            // The validator receives the date after any conversion, along with whether it is solar
            // and whether the year is hidden.
            if (BirthdayValidator.validateDate(getActivity(), year, month, day, !dialog.isLunar(), dialog.isYearHidden())) {
                // A hidden year is stored as year 0 with ignoreYear 1. A shown year stores the year
                // with ignoreYear 0.
                int storedYear = dialog.isYearHidden() ? 0 : year;
                birthday.setYear(storedYear);
                birthday.setMonth(month);
                birthday.setDay(day);
                birthday.setIgnoreYear(dialog.isYearHidden() ? 1 : 0);
                birthday.setType(dialog.isLunar() ? "S" : "L");
                showBirthdayDetails();                
                updateEditState(); 
            }
        }
    };
    
    /**
     * Opens the picker on the stored date, or on today when no day is set. A lunar birthday is
     * converted to solar first, because the picker is given solar values. When its year is hidden,
     * the current year is used for the conversion; a solar birthday with a hidden year also opens
     * in the current year.
     */
    private void showDatePicker() {   

        Calendar now = Calendar.getInstance(); 
        
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DATE);
        
        boolean isLunar = birthday.getType()
                .equalsIgnoreCase("L");
        
        if (isLunar) {
        	
        	if(birthday.getDay()>0){
        		
				int[] solarDate = LunarConverter.lunarToSolar(
						birthday.getYear() != 0 ? birthday.getYear() : year,
						birthday.getMonth() + 1,
						birthday.getDay());
        		
        		 year = solarDate[0];
                 month = solarDate[1] - 1;
                 day = solarDate[2];
     
        	}
        	
        } else {
            
        	if (birthday.getDay() > 0) {
                year = birthday.getYear() != 0 ? birthday.getYear() : year;
                month = birthday.getMonth();
                day = birthday.getDay();
            }
        }
        
    	// The second argument is true when the year is kept (ignoreYear 0), and the third is true
    	// for a solar birthday.
    	DateWheelDialog dialog = new DateWheelDialog(getActivity(),
    			birthday.getIgnoreYear()==0,!isLunar,year, month, day, true);
        dialog.setOnConfirmListener(datePickerListener);
        dialog.show();
        
    }

    /**
     * Returns true only after every check passes and the record is written; each failed check
     * returns false and the screen stays open. The steps run in this order: identity and sync
     * fields, name, day, fixed note and memorial flag, start date, the duplicate check (new
     * records only), the store write, then a reminder recheck.
     */
    private boolean saveBirthday() {
    	
        boolean saved = false;
        
        if (isNewBirthday) {
        	
            // A new birthday gets a random UUID, sync state "n", and created and
            // modified dates set to now.
            birthday.setUuid(UUID.randomUUID().toString());
            birthday.setSyncState("n"); 
            birthday.setCreated(new Date());
            birthday.setModified(new Date());
            
        } else if (!birthday.getSyncState().equals("n")) {
        	
            // Reached only for an existing record whose sync state is not "n". A record still in
            // state "n" keeps it.
            birthday.setSyncState("u"); 
            
        }

        String name = nameEdit.getText().toString();
        if (BirthdayValidator.validateName(getActivity(), name)) {
            birthday.setName(name);
        } else {
            return saved;
        }
        
        // validateDay receives the stored year, which is 0 when the year is hidden.
        if (!BirthdayValidator.validateDay(getActivity(), birthday.getYear(),
                birthday.getMonth(), birthday.getDay())) {
            return saved;
        }

        birthday.setNote(getString(R.string.birthday_default_note)); 
        birthday.setIsMemorial(0);
        
        // The start date is taken from the solar fields for type "S" and from the lunar conversion
        // for any other type.
        if (birthday.getType().equalsIgnoreCase("S")) {
        	
            birthday.setStartDate(new Date(BirthdayTextHelper.getBirthdayMillis(
            		getContext(), birthday.getYear(), 
                    birthday.getMonth(), birthday.getDay())));
            
        } else {
        	
            birthday.setStartDate(new Date(BirthdayTextHelper.getLunarBirthdayMillis(
            		getContext(), birthday.getYear(), 
                    birthday.getMonth(), birthday.getDay())));
            
        }

        // Only a new record is checked for duplicates. An edit goes straight to updateBirthday.
        if (isNewBirthday) {        	
            if (!BirthdayValidator.validateNotDuplicate(getActivity(), birthday)) {
                return saved;
            }
            birthdayManager.addBirthday(birthday);
        } else {
            birthdayManager.updateBirthday(birthday);
        }
        
        // The scheduler recheck follows the store write in both branches, before the saved toast
        // is shown.
        new BirthdayAlarmScheduler().checkReminder(getActivity());
        Toast.makeText(getActivity(), R.string.birthday_saved, Toast.LENGTH_SHORT).show();
        saved = true;
        return saved;
    }

    /**
     * Copies the typed name into the working copy before comparing, because the text watcher never
     * writes it to birthday. With no difference the screen closes at once; otherwise the user must
     * confirm the discard. In both closing paths, an entry from schedule detail first opens
     * MainActivity.
     */
    @Override
    public void onCancel() {
    	
        birthday.setName(nameEdit.getText().toString());
        
        if (birthday.equals(originalBirthday)) {
        	
        	if(fromScheduleDetail){
        		
        		Intent intent = new Intent(getActivity(), MainActivity.class);
            	startActivity(intent);   		
        	}
        	
            hideKeyboard(nameEdit);
            getActivity().finish();
        } else {
        	
            new CustomDialog.Builder(getActivity()).setMessage(R.string.birthday_discard_confirm)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
						public void onClick(DialogInterface dialogInterface, int i) {
							StatService.onEvent(getActivity(), "BirthEditFragment", "生日修改放弃");
                        
                        	if(fromScheduleDetail){
                        		
                        		Intent intent = new Intent(getActivity(), MainActivity.class);
                        		startActivity(intent);   		
                        	}
                        	
                            hideKeyboard(nameEdit);
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() { 
                        @Override
						public void onClick(DialogInterface dialogInterface, int i) {
							StatService.onEvent(getActivity(), "BirthEditFragment", "生日修改不放弃");
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Closes only when saveBirthday returns true. An entry from schedule detail opens
     * MainActivity, and an entry from the guide opens BirthdayActivity with "rate" set to true. If
     * both flags are set, both activities are started before finish.
     */
    @Override
    public void onSave() {
        
        if (saveBirthday()) {
            hideKeyboard(nameEdit);

        	if(fromScheduleDetail){
        		
        		Intent intent = new Intent(getActivity(), MainActivity.class);
            	startActivity(intent);   		
        	}
        	
            
            if(fromGuideIn){
            	
            	Intent intent = new Intent(getActivity(),BirthdayActivity.class);
            	intent.putExtra("rate", true);
            	startActivity(intent);
            	
            }
            
            getActivity().finish();
        }
    }

    @Override
    public void onDelete() {
        
    }
    
    /**
     * Marks the form as changed and refreshes the title. This class only ever sets
     * hasUnsavedChanges to true.
     */
    @Override
    public void updateEditState(){
    	
    	hasUnsavedChanges = true;
    	updateActionBar();
    }
    
	/**
	 * Chooses the title from how the editor was entered. From schedule detail or the birthday
	 * list, it depends on new versus existing; otherwise it depends on hasUnsavedChanges, so any
	 * edit switches to the birthday_create_birthday title. The cast throws ClassCastException if
	 * the host activity does not implement ResultCallback.
	 */
	@SuppressLint("StringFormatMatches")
	public void updateActionBar() {
		if (fromScheduleDetail || fromBirthdayList) {
			if (isNewBirthday) {
				((ResultCallback) getActivity()).updateTitleBar(1, 2,
						getString(R.string.birthday_create_birthday));
			} else {
				((ResultCallback) getActivity())
						.updateTitleBar(
								1,
								2,
								getString(
										R.string.birthday_some_boday_birthday,
										birthday.getName()));

			}
		} else {
			if (hasUnsavedChanges) {
				((ResultCallback) getActivity()).updateTitleBar(1, 3,
						getString(R.string.birthday_create_birthday));
			} else {
				((ResultCallback) getActivity())
						.updateTitleBar(
								1,
								2,
								getString(
										R.string.birthday_some_boday_birthday,
										birthday.getName()));
			}
		}
	}
}
