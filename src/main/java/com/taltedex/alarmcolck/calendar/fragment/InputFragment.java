package com.taltedex.alarmcolck.calendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputFragment extends Fragment {

    public void onDismiss() {
    }


    public void onFirstShow() {

    }

    public void onLastHide() {

    }

    public int getPendingRequestCode() {
        return pendingRequestCode;
    }

    public void setPendingRefresh(boolean refresh) {

    }

    public void onDataChanged() {

    }

    public void onSaveState() {

    }

    public void onClearState() {

    }

    /**
     * Integer.MIN_VALUE marks that no request is pending.
     */
    protected int pendingRequestCode = Integer.MIN_VALUE;

    protected boolean resultPending = false;

    public interface ResultCallback {
        void onResult(int requestCode, int resultCode, String result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void hideKeyboard(EditText editText){
        // Requires the fragment to be attached; before attachment there is no host to supply the
        // input method service.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


}
