/*
 * Chart marker showing the highlighted entry's value as a sales figure, plus a name when the
 * entry's data payload is a String; the offsets put it centred just above the touched point.
 */
package com.calnoren.saas.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.calnoren.saas.R;

import java.text.DecimalFormat;

public class XYMarkerView extends MarkerView {

    private TextView tvName;
    private TextView tvContent;

    public XYMarkerView(Context context) {
        super(context, R.layout.custom_marker_view);
        tvName = (TextView) findViewById(R.id.name_text);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (e == null)
            return;

        // Groups digits in threes with exactly one decimal and no forced integer digit, so 1234.56
        // gives 1,234.6 and 0.5 gives .5.
        DecimalFormat df=new DecimalFormat("###,###,###.0");

        //销量
        tvContent.setText("销:"+df.format(e.getVal()));

        if (e.getData() != null) {
            tvName.setText((String) e.getData());
        } else {
            tvName.setVisibility(View.GONE);
        }

    }

    @Override
    public int getXOffset(float xpos) {
        // A marker 200 pixels wide returns -100, which centres it on xpos.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }
}
