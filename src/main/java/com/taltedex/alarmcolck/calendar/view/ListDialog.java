/*
 * Builds a centred single-choice list dialog. ListBuilder records the title, message, button
 * texts, items and preselected index, and create() inflates custom_dialog_lv_layout, fills it in
 * and attaches a ListAdapter. The adapter is an inner class that reads the builder's
 * positiveButton, adapter, itemClickListener and positiveListener fields. Tapping a row therefore
 * updates the selection, reports it to the item listener, and greys or re-enables the positive
 * button. Those fields are assigned in create(), so they refer to the views of the latest dialog
 * this builder made. An index of -1 means nothing is selected.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.rsz.R;

/**
 * This subclass adds only the themed constructor used by ListBuilder.create().
 */
public class ListDialog extends Dialog {

    public ListDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class ListBuilder {

        private BaseAdapter adapter;
        private Context context;
        /**
         * Assigned in create() and read by ListAdapter's row handler, which greys or re-enables
         * positiveButton as the selection changes.
         */
        private Button positiveButton;
        private Button negativeButton;
        private Button neutralButton;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private String updateText;
        private String[] items;
        /**
         * Index of the preselected item, with -1 meaning none. It stays 0 until setItems is
         * called, and it also decides whether the positive button starts with a click handler.
         */
        private int checkedItem;
        /**
         * Chooses the left-aligned row layout in ListAdapter; it is read only when a row view is
         * inflated.
         */
        private boolean itemLeftAligned = false;
        private boolean canceledOnTouchOutside;
        public DialogInterface.OnKeyListener keyListener;
        /**
         * Public; the row handler calls it with the dialog and either the tapped index or -1
         * whenever the selection changes.
         */
        public DialogInterface.OnClickListener itemClickListener;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        private int titleColor = 0;
        private int titleSize = 0;
        private float titleLineSpacing = 0;

        private int messageColor = 0;
        private int messageSize = 0;
        private float messageLineSpacing = 0;

        private boolean cancelable = true;
        private boolean messageCentered = false;

        public ListBuilder(Context context) {

            this.context = context;
        }

        /**
         * 设置对话框的信息内容
         *
         * @param message
         * @return
         */
        public ListBuilder setMessage(String message) {

            this.message = message;
            return this;
        }

        /**
         * 设置对话框的标题内容
         *
         * @param title
         * @return
         */
        public ListBuilder setTitle(String title) {

            this.title = title;
            return this;
        }

        /**
         * 设置对话框中的确定按钮方法的封装
         *
         * @param resId
         * @param listener
         * @return
         */
        public ListBuilder setPositiveButton(int resId,
                                             DialogInterface.OnClickListener listener) {

            // getText returns a CharSequence; getString gives the resource as a plain string.
            this.positiveText = context.getString(resId);
            this.positiveListener = listener;
            return this;
        }

        /**
         * 设置对话框中的取消按钮方法的封装
         *
         * @param resId
         * @param listener
         * @return
         */
        public ListBuilder setNegativeButton(int resId,
                                             DialogInterface.OnClickListener listener) {

            this.negativeText = context.getString(resId);
            this.negativeListener = listener;
            return this;
        }

        /**
         * 设置列表弹窗的按键监听
         *
         * @param listener
         * @return
         */
        public ListBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {

            this.keyListener = listener;
            return this;
        }

        /**
         * 设置对话框中的列表内容
         *
         * @param items
         * @param checkedItem    默认选中值
         * @param itemClickListener
         * @return
         */
        public ListBuilder setItems(String[] items, int checkedItem,
                                    DialogInterface.OnClickListener itemClickListener) {

            // The array reference itself is stored, and the same reference is later handed to the
            // adapter.
            this.items = items;
            this.checkedItem = checkedItem;
            this.itemClickListener = itemClickListener;
            return this;
        }

        /**
         * 创建自定义列表弹窗
         *
         * @return
         */
        public ListDialog create() {

            // Every call inflates a new layout and creates a new dialog, and it overwrites the
            // builder's button and adapter fields.
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ListDialog dialog = new ListDialog(context,
                    R.style.customAlertDialog);

            View layout = layoutInflater.inflate(R.layout.custom_dialog_lv_layout, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // canceledOnTouchOutside starts false and cancelable starts true, so Back cancels the
            // dialog but an outside touch does not.
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(keyListener);

            // set the dialog title
            if (title != null && !title.equals("")) {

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

                // Message centring is applied here and again in the message branch below.
                if (messageCentered) {

                    ((TextView) layout.findViewById(R.id.message))
                            .setGravity(Gravity.CENTER);
                }

            } else {

                layout.findViewById(R.id.top).setVisibility(View.GONE);
            }

            layout.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            neutralButton = (Button) layout.findViewById(R.id.button);

            // Two buttons are used only when both texts are non-null and non-empty; otherwise the
            // single centred button logic runs.
            if (positiveText != null && !positiveText.equals("")
                    && negativeText != null && !negativeText.equals("")) {

                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);

                // With nothing preselected, the positive button starts grey with no click handler,
                // so tapping it does nothing until a row is chosen and the adapter installs one.
                if (checkedItem == -1) {

                    positiveButton.setTextColor(0xff888e92);

                } else {

                    positiveButton
                            .setOnClickListener(new android.view.View.OnClickListener() {

                                public void onClick(View v) {
                                    if (positiveListener != null) {

                                        // The listener runs before cancel(), so it still sees the
                                        // dialog showing; cancel() then fires any cancel listener
                                        // and dismisses the dialog.
                                        positiveListener.onClick(dialog,
                                                DialogInterface.BUTTON_POSITIVE);
                                    }
                                    dialog.cancel();
                                }
                            });
                }

                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                negativeButton
                        .setOnClickListener(new android.view.View.OnClickListener() {

                            public void onClick(View v) {
                                if (negativeListener != null) {

                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                                dialog.cancel();
                            }
                        });

                neutralButton.setVisibility(View.GONE);

            } else {

                // Single-button mode shows a button only when exactly one text is null. Example:
                // positive "OK" with negative "" matches neither test below, so the bottom bar is
                // removed, whereas CustomDialog would show "OK".
                positiveButton.setVisibility(View.GONE);
                negativeButton.setVisibility(View.GONE);
                neutralButton.setVisibility(View.VISIBLE);

                if (positiveText == null && negativeText != null) {

                    neutralButton.setText(negativeText);
                    neutralButton.setOnClickListener(new android.view.View.OnClickListener() {

                        public void onClick(View v) {

                            if (negativeListener != null) {

                                // The negative listener receives BUTTON_NEGATIVE, matching the
                                // text that was shown, as in CustomDialog.
                                negativeListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                            dialog.cancel();
                        }
                    });

                } else if (positiveText != null && negativeText == null) {

                    neutralButton.setText(positiveText);
                    neutralButton.setOnClickListener(new android.view.View.OnClickListener() {

                        public void onClick(View v) {
                            if (positiveListener != null) {

                                positiveListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                            dialog.cancel();
                        }
                    });
                } else {

                    // Reached when both texts are null, or both are non-null with at least one
                    // empty: no buttons are shown and the bottom bar is GONE.
                    neutralButton.setVisibility(View.GONE);
                    layout.findViewById(R.id.bottom).setVisibility(View.GONE);
                }

            }

            // updateText only decides whether the edit view is shown; its content is not placed
            // anywhere.
            if (updateText != null && !updateText.equals("")) {

                layout.findViewById(R.id.edit).setVisibility(View.VISIBLE);
            } else {

                layout.findViewById(R.id.edit).setVisibility(View.GONE);
            }

            // The message view is explicitly shown or hidden here, so a null or empty message
            // takes no room.
            if (message != null && !message.equals("")) {

                ((TextView) layout.findViewById(R.id.message)).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.message)).setText(message);

                if (messageCentered) {

                    ((TextView) layout.findViewById(R.id.message))
                            .setGravity(Gravity.CENTER);
                }
                // set the message color
                if (messageColor != 0) {
                    ((TextView) layout.findViewById(R.id.message))
                            .setTextColor(messageColor);
                }
                // set the message messageLineSpacing
                if (messageLineSpacing != 0) {
                    ((TextView) layout.findViewById(R.id.message))
                            .setLineSpacing(0, messageLineSpacing);
                }
                // set the message text size
                if (messageSize != 0) {
                    ((TextView) layout.findViewById(R.id.message))
                            .setTextSize(messageSize);
                }
            } else {
                ((TextView) layout.findViewById(R.id.message)).setVisibility(View.GONE);
            }

            // A null or empty items array hides the list, and no adapter is built, leaving the
            // adapter field unchanged.
            if (items != null && items.length > 0) {
                ((ListView) layout.findViewById(R.id.list_view))
                        .setVisibility(View.VISIBLE);
                // The adapter copies checkedItem into its own checkedIndex. From here on the
                // selection lives in the adapter, and the builder's checkedItem no longer tracks
                // it.
                adapter = new ListAdapter(context, items, checkedItem,
                        itemClickListener, dialog, itemLeftAligned);
                ((ListView) layout.findViewById(R.id.list_view))
                        .setAdapter(adapter);
                // With no preselection the item listener is told -1 at once, so it must accept -1
                // as "nothing selected"; a null listener is skipped.
                if (checkedItem == -1 && itemClickListener != null) {
                    itemClickListener.onClick(dialog, checkedItem);
                }
            } else {
                ((ListView) layout.findViewById(R.id.list_view))
                        .setVisibility(View.GONE);
            }

            dialog.setContentView(layout);

            // The dialog is returned unshown, so the caller must call show().
            return dialog;
        }

        /**
         * A non-static inner class, so row clicks can reach the builder's positiveButton, adapter,
         * positiveListener and itemClickListener.
         */
        class ListAdapter extends BaseAdapter {

            private LayoutInflater inflater;
            private String[] items;
            /**
             * Current selection, with -1 meaning none; only row clicks change it after
             * construction.
             */
            private int checkedIndex;
            private android.content.DialogInterface.OnClickListener listener;
            /**
             * Handed to the item and positive listeners, and cancelled after a positive click that
             * the row handler installed.
             */
            private DialogInterface dialog;
            private boolean leftLayout;

            public ListAdapter(Context context, String[] items,
                               int checkedIndex,
                               android.content.DialogInterface.OnClickListener listener,
                               DialogInterface dialog, boolean leftLayout) {

                inflater = LayoutInflater.from(context);
                this.items = items;
                this.checkedIndex = checkedIndex;
                this.listener = listener;
                this.dialog = dialog;
                this.leftLayout = leftLayout;
            }

            @Override
            public int getCount() {
                // create() builds the adapter only for a non-empty array, so items is non-null
                // there.
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {

                ViewHolder holder = null;
                // A recycled row keeps the layout it was first inflated with and its cached
                // ViewHolder; new rows choose the left-aligned or default layout.
                if (convertView == null) {

                    if (leftLayout) {
                        convertView = inflater.inflate(
                                R.layout.custom_list_dialog_item_left_layout, null);
                    } else {
                        convertView = inflater.inflate(
                                R.layout.custom_list_dialog_item_layout, null);
                    }

                    holder = new ViewHolder();
                    holder.textView = (TextView) convertView.findViewById(R.id.text);
                    holder.selectImage = (ImageView) convertView.findViewById(R.id.select);
                    holder.layoutView = (RelativeLayout) convertView.findViewById(R.id.layout);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                String text = items[position];
                holder.textView.setText(text);

                // A final copy for the click handler. Each bind installs a new handler that
                // captures this row's position and holder, replacing the one left from the row's
                // previous position.
                final ViewHolder itemHolder = holder;

                // 点击已选中项则取消选中并禁用确定按钮，否则选中该项并启用确定按钮
                holder.layoutView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (checkedIndex == position) {

                            itemHolder.selectImage.setImageResource(R.drawable.dialog_list_no_select);
                            checkedIndex = -1;
                            // Reports -1 to the builder's item listener, the same value create()
                            // reports when nothing is preselected.
                            if (itemClickListener != null) itemClickListener.onClick(dialog, checkedIndex);
                            // notifyDataSetChanged redraws every visible row from checkedIndex;
                            // without it, only the tapped row's image would change.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                            // positiveButton is VISIBLE only in two-button mode. In single-button
                            // mode it is GONE, and the single button stays as create() set it.
                            if (positiveButton.getVisibility() == View.VISIBLE) {
                                positiveButton.setTextColor(0xff888e92);
                                positiveButton.setClickable(false);
                            }

                        } else {

                            itemHolder.selectImage.setImageResource(R.drawable.dialog_list_select);
                            // Example with items A, B, C and checkedItem 1: tapping C sets
                            // checkedIndex to 2 and reports 2. The redraw unchecks B and checks C,
                            // and the positive button turns blue with a handler; tapping C again
                            // reports -1 and greys it.
                            checkedIndex = position;
                            if (itemClickListener != null) itemClickListener.onClick(dialog, position);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                            if (positiveButton.getVisibility() == View.VISIBLE) {
                                positiveButton.setTextColor(0xff35adec);
                                // Installing a click listener makes the button clickable again,
                                // which undoes setClickable(false) from an earlier deselection; a
                                // new handler is installed on each selection.
                                positiveButton
                                        .setOnClickListener(new android.view.View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                if (positiveListener != null) {

                                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                                }
                                                dialog.cancel();
                                            }
                                        });
                            }
                        }
                    }
                });

                // The mark is set on every bind because a recycled row may still show another
                // position's state.
                if (checkedIndex == position) {

                    holder.selectImage.setImageResource(R.drawable.dialog_list_select);

                } else {

                    holder.selectImage.setImageResource(R.drawable.dialog_list_no_select);
                }

                return convertView;
            }

            /**
             * Caches a row's views in its tag so rebinding skips findViewById.
             */
            class ViewHolder {

                public TextView textView;
                public ImageView selectImage;
                public RelativeLayout layoutView;
            }
        }
    }
}
