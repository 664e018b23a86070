/*
 * A text view that only adds a holder for a RightManger.OnButtonRightListener. The three
 * constructors pass straight through to AppCompatTextView, so it can be built in code or inflated
 * from XML. The view itself never calls the listener; other code stores and reads it through the
 * setter and getter.
 */
package com.calnoren.saas.right.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calnoren.saas.right.RightManger;

public class TextViewOnRight extends AppCompatTextView {


    private RightManger.OnButtonRightListener mOnButtonRightListener;

    public TextViewOnRight(Context context) {
        super(context);
    }

    public TextViewOnRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewOnRight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnButtonRightListener(RightManger.OnButtonRightListener mOnButtonRightListener) {
        this.mOnButtonRightListener = mOnButtonRightListener;
    }

    public RightManger.OnButtonRightListener getOnButtonRightListener() {
        return mOnButtonRightListener;
    }
}
