/*
 * Measures the image so that its height follows the drawable's aspect ratio at the width the
 * parent offers. Without a drawable it falls back to the normal ImageView measuring.
 */
package com.taltedex.alarmcolck.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class ResizableImageView extends AppCompatImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final Drawable d = getDrawable();

        if (d != null) {
            // The width is taken from the spec's size whatever its mode, and the height is derived
            // from it.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 300 with a 200x100 drawable gives ceil(300*100/200) = 150. Rounding
            // up keeps a fractional height from cutting off a pixel row.
            final int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            // 保持原大小
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
