/*
 * Reports each size change to an optional listener and records the new size through
 * StatusBarHelper.saveScreenSize.
 */
package com.taltedex.alarmcolck.calendar.monthview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;

public class MainFrame extends RelativeLayout{

    public MainFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainFrame(Context context) {
        super(context);
    }

    public SizeChangedListener sizeListener;

    public interface SizeChangedListener {
        public void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	
    	// sizeListener is a public field set directly by the owner; while it is null, only the
    	// size is saved.
    	if (sizeListener != null) {
    		sizeListener.onSizeChanged(w, h, oldw, oldh);
    	}
    	
    	StatusBarHelper.saveScreenSize(getContext(),w,h);
	}

}
