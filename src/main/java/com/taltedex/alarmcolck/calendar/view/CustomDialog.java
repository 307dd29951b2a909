/*
 * Builds a centred dialog in the customAlertDialog theme from values that the nested Builder's
 * chained setters collect. create() then inflates a layout, fills in the title and the message or
 * a supplied content view, and wires the button bar. Setters only record values and touch no
 * views, so they may be called in any order before create(). Each create() call inflates a fresh
 * layout and makes a new dialog. The button handlers read the builder's listener fields at click
 * time, so later setter calls on the same builder change what an already created dialog's buttons
 * call.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltedex.rsz.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Every setter returns this so calls can be chained. The numeric style fields use 0 to mean
     * "keep the layout's own style".
     */
    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private View contentView;
        /**
         * This field is public and has no setter here. create() passes it to
         * dialog.setOnKeyListener, so assigning it directly before create() attaches a key
         * listener, and leaving it null attaches none.
         */
        public DialogInterface.OnKeyListener keyListener;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        /**
         * Zero means unset: create() applies a colour, size or line spacing only when it is
         * non-zero, so a fully transparent colour (0) cannot be chosen through these fields.
         */
        private int titleColor = 0;
        private int titleSize = 0;
        private float titleLineSpacing = 0;

        private int messageColor = 0;
        private int messageSize = 0;
        private float messageLineSpacing = 0;

        /**
         * These are passed straight to the dialog in create(). canceledOnTouchOutside starts
         * false, so by default a touch outside does not close the dialog, while Back does because
         * cancelable starts true.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;
        private boolean messageCentered = false;

        /**
         * isUpdate picks the update layout in create(). updateTitle and editText only switch the
         * update_title and edit views on or off, so both layouts must contain those ids.
         */
        private String updateTitle;
        private String editText;
        private boolean isUpdate = false;

        public Builder(Context context) {

            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {

            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param resId id
         * @return
         */
        public Builder setMessage(int resId) {

            // getString returns plain text, so any styling in the resource is dropped.
            this.message = context.getString(resId);
            return this;
        }

        /**
         * Set the Dialog message from color
         *
         * @param color color
         * @return
         */
        public Builder setMessageColor(int color) {

            this.messageColor = color;
            return this;
        }

        /**
         * Set the Dialog message from size
         *
         * @param size size
         * @return
         */
        public Builder setMessageSize(int size) {

            this.messageSize = size;
            return this;
        }

        /**
         * Set the Dialog message from lineSpacing
         *
         * @param lineSpacing size
         * @return
         */
        public Builder setMessageLineSpacing(Float lineSpacing) {

            // The Float is unboxed into a float, so passing null throws NullPointerException. The
            // value is a line-height multiplier: for example, 1.5f makes each line one and a half
            // times its normal height.
            this.messageLineSpacing = lineSpacing;
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param resId
         * @return
         */
        public Builder setTitle(int resId) {

            // Same as setMessage(int): a styled string resource is read as plain text.
            this.title = context.getString(resId);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {

            this.title = title;
            return this;
        }

        /**
         * set the Dialog lineSpacing from float
         *
         * @param lineSpacing
         * @return
         */
        public Builder setTitleLineSpacing(Float lineSpacing) {

            // The same multiplier meaning and null-unboxing rule as setMessageLineSpacing apply
            // here.
            this.titleLineSpacing = lineSpacing;
            return this;
        }

        /**
         * Set the Dialog title from size
         *
         * @param size
         * @return
         */
        public Builder setTitleSize(int size) {

            // The size is stored as an int and later given to TextView.setTextSize, which reads it
            // as scaled pixels (sp); 0 leaves the layout's size in place.
            this.titleSize = size;
            return this;
        }

        /**
         * Set the Dialog title from color
         *
         * @param color
         * @return
         */
        public Builder setTitleColor(int color) {

            this.titleColor = color;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param resId
         * @return
         */
        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {

            this.positiveText = context.getString(resId);
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         *
         * @param text
         * @return
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {

            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param resId
         * @return
         */
        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {

            this.negativeText = context.getString(resId);
            this.negativeListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         *
         * @param text
         * @return
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {

            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Create the dialog from the builder's settings
         *
         * @return
         */
        public CustomDialog create() {

            // Every call builds a new dialog and inflates a new layout, so one builder can produce
            // several independent dialogs.
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context,
                    R.style.customAlertDialog);

            View layout = null;
            // Both layouts are searched for the same ids below: top, title, message, bottom, the
            // three buttons, update_title, edit and content. If a layout lacks one, findViewById
            // returns null and the following cast or call fails.
            if (isUpdate) {

                layout = layoutInflater.inflate(R.layout.custom_dialog_update_layout,
                        null);

            } else {

                layout = layoutInflater.inflate(R.layout.custom_dialog_layout,
                        null);
            }

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.getWindow().setGravity(Gravity.CENTER);
            // Dialog-level options are set before any views are filled in.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(keyListener);

            // set the dialog title
            if (title != null && !title.equals("")) {
                // A non-empty title shows the top bar, and each style override below is applied
                // only when its value is non-zero.
                layout.findViewById(R.id.top).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.title)).setText(title);

                if (titleColor != 0) {

                    ((TextView) layout.findViewById(R.id.title)).setTextColor(titleColor);
                }

                if (titleLineSpacing != 0) {

                    ((TextView) layout.findViewById(R.id.title)).setLineSpacing(0, titleLineSpacing);
                }

                if (titleSize != 0) {

                    ((TextView) layout.findViewById(R.id.title)).setTextSize(titleSize);
                }

                // Message centring is applied here inside the title branch, and the message branch
                // below applies it again.
                if (messageCentered) {

                    ((TextView) layout.findViewById(R.id.message))
                            .setGravity(Gravity.CENTER);
                }

            } else {
                layout.findViewById(R.id.top).setVisibility(View.GONE);
            }

            // The bottom bar is shown first; it is hidden again only at the end of the
            // single-button logic, when neither text can be used.
            layout.findViewById(R.id.bottom).setVisibility(View.VISIBLE);

            //set buttons btn
            Button positiveBtn = (Button) layout.findViewById(R.id.positiveButton);
            Button negativeBtn = (Button) layout.findViewById(R.id.negativeButton);
            Button button = (Button) layout.findViewById(R.id.button);

            // Two-button mode needs both texts to be non-null and non-empty; anything less falls
            // through to the single centred button.
            if (positiveText != null && !positiveText.equals("")
                    && negativeText != null && !negativeText.equals("")) {

                positiveBtn.setVisibility(View.VISIBLE);
                positiveBtn.setText(positiveText);
                positiveBtn.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View v) {
                        // The listener is read from the builder at click time and runs before
                        // cancel(), so it still sees the dialog showing. cancel() then fires any
                        // cancel listener and dismisses the dialog, so every button closes it.
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.cancel();
                    }
                });

                negativeBtn.setVisibility(View.VISIBLE);
                negativeBtn.setText(negativeText);
                negativeBtn.setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                        dialog.cancel();
                    }
                });

                button.setVisibility(View.GONE);

            } else {

                // In single-button mode the pair is hidden and the shared button takes one of the
                // texts, with the negative text checked first.
                positiveBtn.setVisibility(View.GONE);
                negativeBtn.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);

                // A non-empty text is shown when the other is null or empty; a text of "" with
                // the other null still reaches the single-button branch and shows an empty label.
                if ((positiveText == null && negativeText != null)
                        || (negativeText != null && !negativeText.equals(""))) {

                    button.setText(negativeText);
                    button.setOnClickListener(new android.view.View.OnClickListener() {

                        public void onClick(View v) {
                            if (negativeListener != null) {
                                // The negative listener is handed BUTTON_NEGATIVE, matching the
                                // text that was shown.
                                negativeListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                            dialog.cancel();
                        }
                    });

                } else if((negativeText == null && positiveText != null)
                        || (positiveText != null && !positiveText.equals(""))){

                    // This branch is reached when negativeText is null or empty. Example: with
                    // positiveText "OK" and negativeText "", the first test fails because positive
                    // is not null and negative is empty; positive is non-empty here, so the button
                    // shows "OK" wired to the positive listener.
                    button.setText(positiveText);
                    button.setOnClickListener(new android.view.View.OnClickListener() {

                        public void onClick(View v) {
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                            dialog.cancel();
                        }
                    });

                } else {

                    // Neither text is usable, for example both null or both empty, so the whole
                    // bottom bar is removed.
                    button.setVisibility(View.GONE);
                    layout.findViewById(R.id.bottom).setVisibility(View.GONE);
                }

            }

            // update_title and edit are toggled on every create() call. The editText string is not
            // written into the edit view; it only decides whether that view is shown.
            if (updateTitle != null && !updateTitle.equals("")) {

                ((TextView)layout.findViewById(R.id.update_title)).setText(updateTitle);
            } else {

                layout.findViewById(R.id.update_title).setVisibility(View.GONE);
            }

            if (editText != null && !editText.equals("")) {

                layout.findViewById(R.id.edit).setVisibility(View.VISIBLE);
            } else {

                layout.findViewById(R.id.edit).setVisibility(View.GONE);
            }

            //set the message
            if (message != null && !message.equals("")) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);

                // A non-empty message takes priority over contentView: the custom view replaces
                // the content container's children only when the message is null or empty.
                // Centring is repeated here so it applies even when there is no title.
                if (messageCentered) {
                    ((TextView) layout.findViewById(R.id.message))
                            .setGravity(Gravity.CENTER);
                }

                if (messageColor != 0) {

                    ((TextView) layout.findViewById(R.id.message)).setTextColor(messageColor);
                }

                if (messageLineSpacing != 0) {

                    ((TextView) layout.findViewById(R.id.message)).setLineSpacing(0, messageLineSpacing);
                }

                if (messageSize != 0) {

                    ((TextView) layout.findViewById(R.id.message)).setTextSize(messageSize);
                }

            } else if (contentView != null) {

                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.setContentView(layout);

            // The dialog comes back unshown, so the caller must call show().
            return dialog;
        }
    }
}
