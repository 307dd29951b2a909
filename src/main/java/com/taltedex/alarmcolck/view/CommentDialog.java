/*
 * Shows a dialog that cannot be cancelled. It inflates the comment layout and widens its window to
 * 80% of the screen width. Taps on its two buttons go to the OnCommentListener passed to the
 * constructor, and the dialog then dismisses itself. The listener is called without a null check,
 * so it must not be null.
 */
package com.taltedex.alarmcolck.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taltedex.alarmcolck.util.GuideState;
import com.taltedex.rsz.R;

public class CommentDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Receives the button callbacks. It is set once, in the constructor.
     */
    private OnCommentListener listener;

    public CommentDialog(Context context, int theme, OnCommentListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_comment, null);
        setContentView(view);


        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // 设置对话框的宽度为屏幕宽度的80%
            params.width = (int) (dm.widthPixels * 0.8);

            win.setAttributes(params);
        }

        // The back key and outside touches cannot close the dialog, so the only ways out are the
        // two buttons, and each one notifies the listener.
        setCancelable(false);

        View positive = view.findViewById(R.id.comment_dialog_positive);
        View negative = view.findViewById(R.id.comment_dialog_negative);

        positive.setOnClickListener(this);
        negative.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        GuideState state = new GuideState(context);

        // A click from any other view matches neither case, so it does nothing and the dialog
        // stays open.
        switch (v.getId()) {

            case R.id.comment_dialog_positive:
                listener.onPositiveClick();
                dismiss();
                break;

            case R.id.comment_dialog_negative:
                listener.onNegativeClick();
                dismiss();
                break;
        }


    }

    @Override
    public void create() {
        super.create();
    }


    /**
     * Callback for the two buttons. Each method runs before dismiss(), so the dialog is still
     * showing while it runs.
     */
    public interface OnCommentListener {

        void onPositiveClick();

        void onNegativeClick();

    }

}
