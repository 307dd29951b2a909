package com.taltedex.alarmcolck.calendar.mvp.schedulepreview;

import android.content.Intent;

import java.util.List;

/**
 * Contract of the schedule detail screen: SchedulePreviewActivity is the view,
 * SchedulePreviewPresenter drives it, and SchedulePreviewLoader loads the schedule with its alarm
 * records.
 */
public interface SchedulePreviewContract {

    interface View {
        void setPresenter(Presenter presenter);

        void finish();

        /** The bar title. */
        void showTitle(String title);

        void showRightButton();

        /** The schedule's own title. */
        void showContext(String context);

        void showDesc(String desc);

        void hideDesc();

        void showTime(String time);

        void showAlarms(List<AlarmDescItem> descItems);

        void showRepeat(String repeatText);

        void hideRepeat();

        /** The category row. */
        void showType(String typeName);

        void hideType();

        void showDeleteLayout();

        void showCompleteChecked();

        void showCompleteUnchecked();

        void hideComplete();

        void setCountdownChecked();

        void setCountdownUnchecked();

        void setCountdownDisabled();

        void hideCountdownArrow();

        void onCountdownNone();

        /** The choices for a repeating schedule; OK reports the chosen index to onMarkOption. */
        void showRepeatDialog(String[] items, int checkedItem);

        /** A confirmation, with choices or none (-1); OK reports the index to onDeleteConfirmed. */
        void showAlertDialog(String title, String message, String[] items, int checkedItem);

        void openScheduleEditor(Intent intent);

        void finishWithResult(int result, Intent data);

        void showToast(String text);
    }

    interface Presenter {
        void onEdit();

        void onSync();

        void onDuplicate();

        void onMove();

        void onDeleteRequest();

        void onPrint();

        void onDeleteConfirmed(int keepOptionIndex);

        void onMarkOption(int index);

        void onMarkComplete();

        void onToggleState();

        void onPrepareMenu();

        void onResume();

        void onFinishWithStartTime();

        void onCancel();

        void onRefresh();

        void onNewIntent(Intent intent);
    }

    interface Model {
        void loadPreview(Callback callback);
    }

    interface Callback {
        /** data is a SchedulePreviewData. */
        void onLoaded(Object data);

        void onError(String message, String errorCode);
    }
}
