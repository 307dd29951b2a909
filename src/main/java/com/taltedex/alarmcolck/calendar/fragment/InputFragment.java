/*
 * Base fragment for input screens. It declares no-op action hooks for subclasses to override,
 * shared pending-request and unsaved-change state, a title-bar callback interface and a
 * keyboard-hiding helper.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputFragment extends Fragment {

    public void updateEditState() {
    }


    public void onCancel() {

    }

    public void onDelete() {

    }

    public int getPendingRequestCode() {
        return pendingRequestCode;
    }

    public void setPendingRefresh(boolean refresh) {

    }

    public void onSave() {

    }

    public void onEdit() {

    }

    public void onMore() {

    }

    /**
     * Integer.MIN_VALUE marks that no request is pending; getPendingRequestCode returns it until a
     * subclass assigns a code.
     */
    protected int pendingRequestCode = Integer.MIN_VALUE;

    protected boolean hasUnsavedChanges = false;

    public interface ResultCallback {
        void updateTitleBar(int requestCode, int mode, String title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void hideKeyboard(EditText editText){
        // getActivity() is null once the fragment is detached, so call this only while it is
        // attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


}
