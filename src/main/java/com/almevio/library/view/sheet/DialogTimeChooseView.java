package com.almevio.library.view.sheet;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.almevio.library.R;
import com.almevio.library.app.BaseDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择弹窗，结果格式 yyyy-MM-dd
 */
public class DialogTimeChooseView extends BaseDialogFragment {

    public interface TimeChooseListener {
        /**
         * @param day    选中的日期
         * @param result 选中的日期文字（yyyy-MM-dd）
         */
        void onTimeChoose(Date day, String result);
    }

    private static final String FORMAT = "yyyy-MM-dd";

    private Builder mBuilder;

    @Override
    protected int getLayoutId() {
        return R.layout.pub_dialog_time_choose_view;
    }

    @Override
    protected void initParams(View rootView) {
        DatePicker picker = rootView.findViewById(R.id.pub_date_picker);
        Calendar calendar = Calendar.getInstance();
        if (mBuilder != null && mBuilder.currentTime != null) {
            try {
                calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(mBuilder.currentTime));
            } catch (ParseException ignored) {
                // 无法识别的时间显示今天
            }
        }
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        rootView.findViewById(R.id.pub_dialog_neg).setOnClickListener(v -> dismissAllowingStateLoss());
        rootView.findViewById(R.id.pub_dialog_pos).setOnClickListener(v -> {
            Calendar chosen = Calendar.getInstance();
            chosen.clear();
            chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            Date day = chosen.getTime();
            if (mBuilder != null && mBuilder.listener != null) {
                mBuilder.listener.onTimeChoose(day, new SimpleDateFormat(FORMAT, Locale.CHINA).format(day));
            }
            dismissAllowingStateLoss();
        });
    }

    public static class Builder {
        private String currentTime;
        private TimeChooseListener listener;

        public Builder setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
            return this;
        }

        public Builder setListener(TimeChooseListener listener) {
            this.listener = listener;
            return this;
        }

        public DialogTimeChooseView build() {
            DialogTimeChooseView view = new DialogTimeChooseView();
            view.mBuilder = this;
            return view;
        }

        public void showFast(Context context) {
            build().showFast(context);
        }
    }
}
