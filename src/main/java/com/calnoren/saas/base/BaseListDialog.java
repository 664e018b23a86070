package com.calnoren.saas.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calnoren.saas.R;
import com.calnoren.saas.commons.CommonAdapter;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 可搜索的列表选择窗口（业务员、品牌等）。
 * 结果发给 show 传入的 handler：6000 带选中的数据列表，6004 表示清空选择（点列表头“不限”）。
 * 单选且无确定按钮时点一项即返回；否则点确定返回
 */
public abstract class BaseListDialog {

    public static final int MSG_SELECTED = 6000;
    public static final int MSG_RESET = 6004;

    protected Activity activity;
    protected Handler handler;
    protected AlertDialog dialog;

    private CommonAdapter adapter;
    private ListView listView;
    private TextView submitView;
    private boolean hasSubmitButton = true;

    private final Handler dataHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_SELECTED) {
            adapter = getDataAdapter((List) msg.obj);
            if (listView != null) {
                listView.setAdapter(adapter);
            }
        } else if (activity != null) {
            Toast.makeText(activity, R.string.msg_no_data, Toast.LENGTH_SHORT).show();
        }
        return true;
    });

    /**
     * 打开窗口并加载全部数据
     */
    public void show(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        this.hasSubmitButton = true;
        this.adapter = null;

        View view = LayoutInflater.from(activity).inflate(R.layout.pub_list_select_dialog, null);
        ((TextView) view.findViewById(R.id.tv_list_dialog_title)).setText(getTitle());
        EditText queryEdit = view.findViewById(R.id.et_list_dialog_query);
        queryEdit.setHint(getQueryHint());
        listView = view.findViewById(R.id.lv_list_dialog);
        submitView = view.findViewById(R.id.tv_list_dialog_submit);

        View header = LayoutInflater.from(activity).inflate(getHeaderViewId(), listView, false);
        TextView headerText = findFirstTextView(header);
        if (headerText != null) {
            headerText.setText(R.string.text_list_dialog_all);
        }
        listView.addHeaderView(header);
        listView.setOnItemClickListener((parent, itemView, position, id) -> onItemClick(position - listView.getHeaderViewsCount()));

        queryEdit.addTextChangedListener(new OnIBaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                getData(s.toString().trim(), dataHandler);
            }
        });
        submitView.setOnClickListener(v -> sendSelected());
        view.findViewById(R.id.tv_list_dialog_cancel).setOnClickListener(v -> dismiss());

        dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.show();
        getData("", dataHandler);
    }

    /**
     * 不显示确定按钮：单选时点一项即返回
     */
    public void setNoSubmitButton() {
        hasSubmitButton = false;
        if (submitView != null) {
            submitView.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onItemClick(int position) {
        if (position < 0) {
            send(MSG_RESET, null);
            dismiss();
            return;
        }
        if (adapter == null || position >= adapter.getCount()) {
            return;
        }
        Set<Integer> selected = adapter.getSelectPositions();
        if (isMutipleCheck()) {
            if (!selected.remove(position)) {
                selected.add(position);
            }
        } else {
            selected.clear();
            selected.add(position);
        }
        adapter.notifyDataSetChanged();
        if (!isMutipleCheck() && !hasSubmitButton) {
            sendSelected();
        }
    }

    private void sendSelected() {
        List<Object> result = new ArrayList<>();
        if (adapter != null) {
            for (Integer position : new TreeSet<>(adapter.getSelectPositions())) {
                Object item = adapter.getItem(position);
                if (item != null) {
                    result.add(item);
                }
            }
        }
        send(MSG_SELECTED, result);
        dismiss();
    }

    private void send(int what, Object obj) {
        if (handler == null) return;
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    private TextView findFirstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findFirstTextView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * 按关键字加载数据，结果以 6000（obj 为列表）或 6001（失败）发给 dataHandler
     */
    protected abstract void getData(String queryText, Handler dataHandler);

    protected abstract CommonAdapter getDataAdapter(List list);

    protected abstract String getTitle();

    protected abstract String getQueryHint();

    /**
     * 列表头（“不限”）的布局
     */
    protected abstract int getHeaderViewId();

    protected abstract boolean isMutipleCheck();
}
