package com.almevio.library.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * <p>A group of checkable child views of which at most one is checked at a time.</p>
 *
 */
public class MultiRadioGroup extends LinearLayout {
    // holds the checked id; the selection is empty by default
    private int mCheckedId = -1;
    /**
     * Only one listener is kept; setting is not shown here, so it stays null unless assigned
     * elsewhere.
     */
    private OnMultiCheckedChangeListener mOnCheckedChangeListener;
    
    public interface OnMultiCheckedChangeListener {
        public void onCheckedChanged(MultiRadioGroup group, int checkedId);
    }
    
    public MultiRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public MultiRadioGroup(Context context) {
        this(context, null);
    }
    
    public MultiRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Set the radio from id. If the id is -1 any radio button will show the
     * unchecked state.
     * 
     */
    public void check(int id) {
        // do nothing if checked and the new id are the same value
        // also if id is set to -1 clear the other check button(if exists)
        if (id != -1 && (id == mCheckedId)) {
            // Re-checking the current id neither touches views nor notifies the listener;
            // check(-1) when nothing is checked still notifies.
            return;
        }
        
        // The old view is unchecked before the new one is checked so at most one child is checked
        // at a time.
        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != -1) {
            setCheckedStateForView(id, true);
        }
        
        // The id is stored and reported even when no Checkable child with that id exists.
        setCheckedId(id);
    }
    
    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }
    
    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }
    
    private void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        // Ids that match no view or a non-Checkable view are ignored silently.
        if (checkedView != null && checkedView instanceof Checkable) {
            ((Checkable) checkedView).setChecked(checked);
        }
    }
}
