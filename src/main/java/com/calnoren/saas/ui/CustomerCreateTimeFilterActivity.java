/*
 * Lets the user pick a customer creation-time range from a fixed list and returns it to the caller
 * with RESULT_OK. Every pick returns its label as choose_time. Today and yesterday also return
 * start_time and end_time. The "other" entry opens the base class's date picker instead of
 * finishing, and loadReportData returns the base class's dateStart and dateEnd under the "other"
 * label.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.report.BaseReportActivity;

public class CustomerCreateTimeFilterActivity extends BaseReportActivity {

    private TextView mTitleView;
    private TextView mBackBtn;
    private ListView mDateListView;

    private View.OnClickListener mOnBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 返回键
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_create_time_layout);
        super.onCreate(savedInstanceState);
        mTitleView = (TextView) findViewById(R.id.navbar_title_text);
        mTitleView.setText(R.string.text_consumer_time_select);
        mBackBtn = (TextView) findViewById(R.id.navbar_back_btn);
        mDateListView = (ListView) findViewById(R.id.dateListView);
        mBackBtn.setOnClickListener(mOnBackListener);
        intDate();
    }

    private void intDate() {
        // Entries are matched by their displayed text, so the labels in array_times must equal
        // text_other, text_chart_today and text_yestoday for those branches to apply.
        final String[] array = getResources().getStringArray(R.array.array_times);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, array);
        mDateListView.setAdapter(adapter);
        mDateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position <0|| position> array.length) return;

                if (getResources().getString(R.string.text_other).equals(
                        array[position])) {
                    showOtherDatePickerWithStart();
                } else {
                    // Entries other than today and yesterday return only choose_time, with no
                    // start or end time.
                    Intent intent = new Intent();
                    //判断是否是今日和昨日
                    if (getResources().getString(R.string.text_chart_today)
                            .equals(array[position])) {
                        // The same day is used for start and end, with 24:00:00 appended to the
                        // end so the whole day is covered. Yesterday does the same with offset -1.
                        intent.putExtra("start_time", DateUtils.getOldDate(0));
                        intent.putExtra("end_time", DateUtils.getOldDate(0) + " 24:00:00");
                    } else if (getResources().getString(
                            R.string.text_yestoday).equals(array[position])) {
                        intent.putExtra("start_time", DateUtils.getOldDate(-1));
                        intent.putExtra("end_time", DateUtils.getOldDate(-1) + " 24:00:00");
                    }
                    intent.putExtra("choose_time", array[position]);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Returns the custom range with dateStart as given and dateEnd extended by 24:00:00, so the
     * last picked day is included.
     */
    @Override
    protected void loadReportData() {
        Intent intent = new Intent();
        intent.putExtra("choose_time", getResources().getString(R.string.text_other));
        intent.putExtra("start_time", dateStart);
        intent.putExtra("end_time", dateEnd + " 24:00:00");
        setResult(RESULT_OK, intent);
        finish();
    }
}
