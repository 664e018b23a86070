/*
 * Shows one salesman's submitted collections for today, yesterday or a picked range, grouped by
 * key, and lets the user revoke a whole group or a single record. initData reads the salesman from
 * the intent, checks the revoke permission, wraps mDatas in the adapter and starts the first
 * loadReportData. The views and callbacks are wired after that. loadReportData posts the salesman,
 * date type and optional range to the server. It then rebuilds the group keys, the group map,
 * billListMap and the total from the reply. Changing the date menu, picking or resetting a
 * salesman, a successful revoke and an OK result from the detail screen each reload.
 */
package com.calnoren.saas.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.TodaySummaryHandHistoryAdapter;
import com.calnoren.saas.base.BaseListDialog;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.HistroyHand;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.view.ActionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONObject;

public class TodaySummaryHandHistoryActivity extends BaseReportActivity
    implements View.OnClickListener {


  @BindView(R.id.listView) ListView listView;// 收账历史listView
  private final static String TAG = TodaySummaryHandHistoryActivity.class.getSimpleName();

  @BindView(R.id.tv_customer) TextView tv_customer;

  @BindView(R.id.tv_all_delivery_amount) TextView tv_all_delivery_amount;
  private TodaySummaryHandHistoryAdapter adapter;

  /**
   * Group keys in display order. This same list is handed to the adapter, and loadReportData
   * clears and refills it in place rather than replacing it.
   */
  private List<String> mDatas;
  /**
   * Maps each group key to that group's records. It is rebuilt on every reply that has retData and
   * passed to the adapter.
   */
  private Map<String, List<HistroyHand>> mapDatas;

  /**
   * Whether the revoke-submission button right is granted for the paid summary. It is fixed at
   * creation and given to the adapter.
   */
  private boolean canRevoke;
  private final static int REQUEST_CODE_HAND_DETAIL = 1001;
  /**
   * Sent as "type": "t" for today, "y" for yesterday, "o" for other. Only "o" adds dateStart and
   * dateEnd to requests.
   */
  private String dateType = "t";
  /**
   * JSON object from the last reply, keyed by operator name. A whole-group revoke sends the entry
   * for that operator's name as billList.
   */
  private JsonObject billListMap;
  private Gson gson;
  private String workOperName;
  /**
   * The current salesman filter. An empty id means no workOperId is sent, so the query is not
   * narrowed to one salesman.
   */
  private String workOperId;

  @Override protected Object initCurrentObject() {
    return null;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    setmNameForMobclickAgent(getString(R.string.text_todaysummary_history));
    setContentView(R.layout.activity_todaysummary_history);
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    initData();
    initViewData();
    initListener();
  }

  private void initData() {
    gson = new Gson();
    workOperName = getIntent().getStringExtra("workOperName");
    workOperId = getIntent().getStringExtra("workOperId");
    mDatas = new ArrayList<String>();
    // Computed before the adapter is built, because the adapter receives it as a constructor
    // argument.
    canRevoke = RightManger.getInstance(this).isUsedButton(RightManger.BUTTON_ID.REVOKE_SUBMISSION_BTN, RightManger.RIGHT_ID.PAID_SUMMARY);
    adapter = new TodaySummaryHandHistoryAdapter(this, mDatas, R.layout.item_todaysummary_history,
        canRevoke);
    gson = new Gson();
    rightBtn.setText(R.string.text_chart_today);
    rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);
    rightBtn.setTag(ViewAllBillActivity.DateType.TODAY.getType());
    rightBtn.setOnClickListener(this);
    // The menu items are matched later by their title text, so handleOnDateItemClick compares
    // against these same string resources.
    addDateMenu(getString(R.string.text_chart_today));
    addDateMenu(getString(R.string.text_yestoday));
    addDateMenu(getString(R.string.text_other));

    // The first load uses the initial dateType "t" (today) and the salesman from the intent.
    loadReportData();
  }

  private void initViewData() {
    setNavTitle(R.string.text_todaysummary_history);
    backUp.setVisibility(View.VISIBLE);
    rightBtn.setVisibility(View.VISIBLE);
    listView.setAdapter(adapter);
    tv_customer.setText(workOperName);
    // The tag holds the id that goes with the displayed name. The salesman dialog updates both
    // together.
    tv_customer.setTag(workOperId);
  }

  private void initListener() {
    addDateMenuListener(getDatePopItemListener());
    adapter.setOnParentItemClickListener(new TodaySummaryHandHistoryAdapter.OnParentItemClickListener() {
      @Override public void onItemClick(Object... obj) {
        // obj[1] is cast to the group's record list, which showTipAll revokes as a whole.
        showTipAll((List<HistroyHand>) obj[1]);
      }

      // Type 1 asks to revoke one record, type 2 opens its detail screen, and other types are
      // ignored.
      @Override public void onSubItemClick(int type, HistroyHand histroyHand, int subPosition) {
        if (type == 1) {
          showTip(histroyHand);
        } else if (type == 2) {
          startSummaryDetail(histroyHand);
        }
      }
    });
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reloads only when the detail screen reports RESULT_OK for this request code, so a plain back
    // press does not refetch.
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_HAND_DETAIL
        ) {
      loadReportData();
    }
  }

  private void startSummaryDetail(HistroyHand histroyHand) {
    Intent intent = new Intent(this, TodaySummaryHandHistoryDetailActivity.class);
    intent.putExtra("workOperId", histroyHand.getWorkOperId());
    intent.putExtra("workTime", histroyHand.getWorkTime());
    intent.putExtra("collectSeq", histroyHand.getCollectSeq());
    startActivityForResult(intent, REQUEST_CODE_HAND_DETAIL);
  }

  /**
   * A null or empty group shows no dialog. Otherwise it revokes using the first record's operator
   * id and name with an empty workTime and collectSeq 0. revokeSubmission then omits collectSeq
   * and adds that operator's billList.
   */
  private void showTipAll(final List<HistroyHand> subList) {
    if (subList == null) {
      return;
    }
    if (subList.size() == 0) {
      return;
    }
    final HistroyHand histroyHand = subList.get(0);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("确定要撤销相应的收款数据？");
    builder.setCancelable(true);
    builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int which) {
        revokeSubmission(histroyHand.getWorkOperId(), histroyHand.getWorkOperName(), "", 0);
        dialog.dismiss();
      }
    });

    builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  /**
   * Revokes one record, identified by its operator, workTime and collectSeq.
   */
  private void showTip(final HistroyHand histroyHand) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("确定要撤销相应的收款数据？");
    builder.setCancelable(true);
    builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int which) {
        revokeSubmission(histroyHand.getWorkOperId(), histroyHand.getWorkOperName(),
            histroyHand.getWorkTime(), histroyHand.getCollectSeq());
        dialog.dismiss();
      }
    });

    builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  /**
   * Only today and yesterday are handled here, and each sets the button text, tag and dateType and
   * then reloads. The "other" choice goes through handleOnOtherDatePick.
   */
  @Override protected void handleOnDateItemClick(ActionItem item, int position) {
    if (item.mTitle.equals(getString(R.string.text_chart_today))) {
      rightBtn.setText(R.string.text_chart_today);
      rightBtn.setTag(Constants.DateType.TODAY.getType());
      dateType = "t";
      loadReportData();
    } else if (item.mTitle.equals(getString(R.string.text_yestoday))) {
      rightBtn.setText(R.string.text_yestoday);
      rightBtn.setTag(Constants.DateType.YESTODAY.getType());
      dateType = "y";
      loadReportData();
    }
  }

  /**
   * Sets only the date type and label. No load is started from this method.
   */
  @Override protected void handleOnOtherDatePick() {
    dateType = "o";
    rightBtn.setText(getString(R.string.text_other));
  }

  /**
   * 撤销
   */
  private void revokeSubmission(int workOperId, String workOperName, String workTime,
      int collectSeq) {
    // Does nothing but show a toast when there is no network, and no progress dialog is shown for
    // this request.
    if (!Utils.checkNetWork(MainApplication.getContext())) {
      showToast("网络异常");
      return;
    }
    Map<String, Object> map = new HashMap<>();
    map.put("workOperId", workOperId);
    map.put("workTime", workTime);
    // A collectSeq of 0 or less leaves the key out. For example, the whole-group path passes 0, so
    // only workOperId, workTime and type are sent.
    if (collectSeq > 0) {
      map.put("collectSeq", collectSeq);
    }
    map.put("type", dateType);
    if (dateType.equals("o")) {
      map.put("dateStart", getDateStart());
      map.put("dateEnd", getDateEnd());
    }

    // billList is attached only when workTime is empty, as in the group revoke, and only if the
    // last reply listed that operator name.
    if (StringUtils.isEmpty(workTime)) {
      if (billListMap != null && billListMap.has(workOperName)) {
        map.put("billList", billListMap.getAsJsonArray(workOperName));
      }
    }
    HttpUtils.postNew(Api.ACTION.REVOKESUBMISSION, map,
        new AbstractResult(MainApplication.getContext()) {
          @Override public void onResponse(ResultRsp result) {
            if (result.isResult()) {
              // On success the list is refetched so the revoked data disappears. Otherwise the
              // server's message is shown.
              loadReportData();
            } else {
              showToast(result.getInfo());
            }
          }
        }, null, false, null
    );
  }

  @Override protected void loadReportData() {
    if (!Utils.checkNetWork(MainApplication.getContext())) {
      showToast("网络异常");
      return;
    }
    showProgressDialog();
    Map<String, Object> map = new HashMap<>();
    // An empty or null id sends no workOperId.
    if (StringUtils.isNotEmpty(workOperId)) {
      map.put("workOperId", workOperId);
    }
    map.put("type", dateType);
    if (dateType.equals("o")) {
      map.put("dateStart", getDateStart());
      map.put("dateEnd", getDateEnd());
    }
    HttpUtils.postNew(Api.ACTION.GETCOLLECTMOBEYHISTORY, map,
        new AbstractResult(MainApplication.getContext()) {
          @Override public void onResponse(ResultRsp result) {
            // Cleared for every reply, including failed results, so a failed query leaves the list
            // empty after notifyDataSetChanged.
            mDatas.clear();
            if (result.isResult()) {
              try {
                if (result.getRetData() != null) {
                  // A TreeMap iterates keys in ascending order. Because mDatas is reversed after
                  // the loop, keys "a", "b", "c" are displayed as "c", "b", "a".
                  TreeMap<String, Object> retData = (TreeMap<String, Object>) Utils.jsonToObj(
                      result.getRetData().toString(), new TypeToken<TreeMap<String, Object>>() {
                      }.getType());
                  mapDatas = new HashMap<>();
                  for (Map.Entry<String, Object> entry : retData.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // billListMap is re-read as a string from the original JSONObject rather than
                    // from the converted value, which keeps it as a Gson JsonObject. The cast
                    // assumes retData is a JSONObject.
                    if (key.equals("billListMap")) {
                      String retDataStr =
                          ((JSONObject) result.getRetData()).optString("billListMap");
                      billListMap = new JsonParser().parse(retDataStr).getAsJsonObject();
                    } else if (key.equals("totalPaidAmount")) {
                      // A null total shows as "0.00".
                      if (value == null) {
                        tv_all_delivery_amount.setText(getString(R.string.money_str, "0.00"));
                      } else {
                        // Gson turns a JSON number stored as Object into a Double, and this cast
                        // relies on that. The number is then formatted with two decimals and
                        // separators.
                        tv_all_delivery_amount.setText(getString(R.string.money_str,
                            NumberUtils.formatMin2WithSeparator(((Double) value))));
                      }
                    } else {
                      // Every key other than the two above is treated as a group. Its value is
                      // re-serialized with Gson and parsed as a list of HistroyHand.
                      List<HistroyHand> list = (List<HistroyHand>) Utils.jsonToObj(
                          gson.toJson(value).toString(), new TypeToken<List<HistroyHand>>() {
                          }.getType());
                      mapDatas.put(key, list);
                      mDatas.add(key);
                    }
                  }
                  // Reversed once after all adds, so the groups appear in descending key order.
                  Collections.reverse(mDatas);
                  adapter.setMapDatas(mapDatas);
                }
              } catch (Exception e) {
                // A parse error is only logged. Groups added before the error stay in mDatas, but
                // mDatas is not reversed and the adapter's map is not updated.
                Log.e(TAG, "error = " + e.getMessage());
              }
              // mapDatas is null if no load has yet reached the point where it is created. That
              // happens when retData is missing or the parse fails first, and is treated as no
              // data.
              if (mapDatas == null || mapDatas.isEmpty()) {
                showToast("暂无数据");
              }
            } else {
              showToast(result.getInfo());
            }
            // Runs for both outcomes, so the list and the progress dialog are always refreshed
            // after a reply.
            adapter.notifyDataSetChanged();
            dismissProgressDialog();
          }

          // On a transport failure only the progress dialog is closed. The list keeps its previous
          // contents and no toast appears.
          @Override public void onFailure(Call call, Exception e) {
            dismissProgressDialog();
          }
        }, null, false, null
    );
  }

  @OnClick({ R.id.navbar_back_btn, R.id.navbar_right_btn, R.id.ll_sele_saleman })
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.navbar_back_btn:
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        break;
      case R.id.navbar_right_btn:
        // Opens the date menu anchored to the right navbar button with the offsets -100 and 20.
        showDateMenu(v, -100, 20);
        break;
      case R.id.ll_sele_saleman:
        goToQueryOtherUser();
        break;
    }
  }

  private void goToQueryOtherUser() {
    // Skips showing the dialog while the activity is finishing.
    if (isFinishing()) {
      return;
    }
    SalesmanSelectDialog dialog = SalesmanSelectDialog.getInstance();
    dialog.show(TodaySummaryHandHistoryActivity.this, new MyHandler() {

      @Override public void onHandleMessage(Message msg) {
        switch (msg.what) {
          // salesman selected
          case BaseListDialog.MSG_SELECTED:
            List<Salesman> list = (List<Salesman>) msg.obj;
            if (list != null && !list.isEmpty()) {
              // Only the first selected salesman is used. The label, tag and filter fields are
              // updated before reloading.
              Salesman salesman = list.get(0);
              tv_customer.setText(salesman.getName());
              tv_customer.setTag(salesman.getId());
              workOperId = salesman.getId();
              workOperName = salesman.getName();
              loadReportData();
            }
            break;
          // selection reset
          case BaseListDialog.MSG_RESET:
            // A reset clears the filter, so the reload sends no workOperId.
            tv_customer.setText("");
            tv_customer.setTag("");
            //更新当前查询人员名称，ID
            workOperId = "";
            workOperName = "";
            loadReportData();
            break;
        }
      }
    });
    // Called after show, and the dialog has no submit button.
    dialog.setNoSubmitButton();
  }
}
