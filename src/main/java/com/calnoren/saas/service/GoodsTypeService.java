/*
 * Shows a dialog for picking a product type from a tree loaded from the server.
 * initSelectGoodsTypeDialog must run first to build the dialog, the list with its header row and
 * the two lists the adaptor is given. getGoodsTypeServerData posts the query for normal-state
 * types. parseRusult and parseGoodsTypeChildren then flatten up to three levels of the tree into
 * dataList in display order, while goodsTypesLevel1 collects the first level. A row tap maps its
 * position into dataList and passes that node to the listener.
 */
package com.calnoren.saas.service;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectGoodsTypeAdaptor;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.server.TreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsTypeService {
    private static final String TAG = "GoodsTypeService";

    private Context context;

    private AlertDialog.Builder builderGoodsType;

    private View goodsTypeView;


    private AlertDialog goodsTypeAlertDialog;

    private TextView tvWaiting;

    private ListView goodsTypeListView;

    private SelectGoodsTypeAdaptor goodsTypeAdaptor;

    /**
     * First-level nodes only. Each is added after its own children have been parsed.
     */
    private List<TreeNode> goodsTypesLevel1;
    /**
     * Every parsed node in depth-first order: a first-level node, then each child followed by that
     * child's children. Row taps index into this list.
     */
    private List<TreeNode> dataList;

    /**
     * Must be set before a row is tapped, since the click handler calls it directly.
     */
    private OnItemClickListener onItemClickListener;


    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AlertDialog getGoodsTypeAlertDialog() {
        return goodsTypeAlertDialog;
    }

    public void setGoodsTypeAlertDialog(AlertDialog goodsTypeAlertDialog) {
        this.goodsTypeAlertDialog = goodsTypeAlertDialog;
    }

    public interface OnItemClickListener<T> {
        void getReturnObj(T result);
    }

    public GoodsTypeService(Context context) {
        this.context = context;
    }

    public void initSelectGoodsTypeDialog() {
        builderGoodsType = new AlertDialog.Builder(context);
        goodsTypeView = LayoutInflater.from(this.context).inflate(R.layout.dialog_list_wait_for_goodstype, null);
        goodsTypeListView = (ListView) goodsTypeView.findViewById(R.id.listView);
        tvWaiting = goodsTypeView.findViewById(R.id.tv_waiting);

        builderGoodsType.setView(goodsTypeView);
        builderGoodsType.setTitle(R.string.text_select);

        builderGoodsType.setNegativeButton(R.string.text_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取消按钮事件监听
                    }
                });

        // The header row sits at position 0, so data rows start at 1.
        View view = LayoutInflater.from(context).inflate(R.layout.list_goodstype_item, null);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.listViewHeader));
        goodsTypeListView.addHeaderView(view);
        goodsTypesLevel1 = new ArrayList<>();
        dataList = new ArrayList<>();
        goodsTypeAdaptor = new SelectGoodsTypeAdaptor(context, goodsTypesLevel1,dataList);
        goodsTypeListView.setAdapter(goodsTypeAdaptor);
        goodsTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remove the header offset. The header gives -1 and is ignored, and data row 1
                // maps to dataList index 0.
                position = position - 1;
                if (-1 == position) {
                    return;
                } else {
                    TreeNode goodsType = dataList.get(position);
                    onItemClickListener.getReturnObj(goodsType);
                    goodsTypeAlertDialog.dismiss();
                }
            }
        });
        goodsTypeAlertDialog = builderGoodsType.create();
    }


    /**
     * Requires initSelectGoodsTypeDialog to have run, because the callbacks use its views, lists
     * and adaptor.
     */
    public void getGoodsTypeServerData(String queryText) {

        Map<String, String> params = new TreeMap<>();
        params.put("queryText", queryText);
        // Only types in the normal state are requested.
        params.put("state", String.valueOf(Constants.State.NORMAL.getValue()));

        HttpUtils.post(Api.ACTION.GETGOODSTYPELIST, params, new AbstractResult(this.context) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                tvWaiting.setVisibility(View.VISIBLE);
                goodsTypeListView.setVisibility(View.GONE);
            }

            @Override
            public void onAfter() {
                tvWaiting.setVisibility(View.GONE);
                goodsTypeListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(ResultRsp resultRsp) {
                try {
                    // Both lists are emptied before parsing. A failed parse therefore leaves them
                    // holding only what was read before the failure.
                    goodsTypesLevel1.clear();
                    dataList.clear();
                    JSONArray jarr = (JSONArray) resultRsp.getRetData();
                    parseRusult(jarr);

                } catch (Exception e) {
                    // Any failure, including an empty array or a missing required key, is logged.
                    // The adaptor is then redrawn with whatever the lists hold, so an empty array
                    // shows an empty list.
                    Log.e(TAG, "error = "+e.getMessage());
                    goodsTypeAdaptor.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 解析商品分类信息。新建树结构
    */
    private void parseRusult(JSONArray jarr) throws Exception {
        // 只取最顶层第一个分类的子节点
        JSONArray child = ((JSONObject) jarr.get(0)).getJSONArray("children");
        // Each entry of that child array becomes a first-level node. Its id and text are required,
        // while a missing extra object only skips the typeChain and brand fields.
        TreeNode treeNodeLevel1;
        for (int i = 0; i < child.length(); i++) {
            treeNodeLevel1 = new TreeNode();
            JSONObject jb = (JSONObject) child.get(i);

            treeNodeLevel1.setId(Utils.parseLong(jb.getString("id")));
            treeNodeLevel1.setText(jb.getString("text"));

            // Only JSONException is caught here. A brandState that Byte.valueOf cannot read throws
            // NumberFormatException instead, which ends the whole parse in onResponse's handler.
            try {
                JSONObject extra = jb.getJSONObject("extra");
                treeNodeLevel1.getExtra().put("typeChain", extra.getString("typeChain"));
                treeNodeLevel1.setBrandId(JsonUtils.getLong(extra, "brandId"));
                treeNodeLevel1.setBrandName(JsonUtils.getString(extra, "brandName"));
                String brandState = JsonUtils.getString(extra, "brandState", "");
                if(StringUtils.isNotEmpty(brandState)){
                    treeNodeLevel1.setBrandState(Byte.valueOf(brandState));
                }
            } catch (JSONException e) {

            }

            JSONArray children = JsonUtils.getJSONArray(jb, "children");

            // The first-level node enters dataList before its children, so they follow it in the
            // flat list.
            dataList.add(treeNodeLevel1);
            // A first-level node without children is recorded and the loop moves on.
            if (children == null || children.length() <= 0) {
                goodsTypesLevel1.add(treeNodeLevel1);
                continue;
            }

            TreeNode ntChild;
            JSONObject jb1;
            JSONObject extra;
            for (int j = 0; j < children.length(); j++) {
                ntChild = new TreeNode();
                jb1 = (JSONObject) children.get(j);
                ntChild.setId(Utils.parseLong(jb1.getString("id")));
                ntChild.setText(jb1.getString("text"));
                // Second-level nodes use the first-level node as both parent and ancestor name;
                // for example, a child of "Drinks" gets ancestor "Drinks".
                ntChild.setParentId(treeNodeLevel1.getId());
                ntChild.setParentName(treeNodeLevel1.getText());
                ntChild.setAncestorName(treeNodeLevel1.getText());

                // Unlike the first level, any failure in the extra block is logged and the node is
                // still added.
                try {
                    extra = jb1.getJSONObject("extra");
                    ntChild.getExtra().put("typeChain", JsonUtils.getString(extra, "typeChain", ""));
                    ntChild.setBrandId(JsonUtils.getLong(extra, "brandId"));
                    ntChild.setBrandName(JsonUtils.getString(extra, "brandName", ""));
                    String brandState = JsonUtils.getString(extra, "brandState", "");
                    if(StringUtils.isNotEmpty(brandState)){
                        ntChild.setBrandState(Byte.valueOf(brandState));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parseRusult error = " + e.getMessage());
                }

                dataList.add(ntChild);

                // Third-level entries are read only when the key exists. They go into dataList
                // right after their parent.
                if (JsonUtils.hasProperty(jb1, "children")) {
                    JSONArray children2 = jb1.getJSONArray("children");
                    parseGoodsTypeChildren(children2, ntChild,dataList);
                }
            }
            // Added last so its children have already been placed in dataList.
            goodsTypesLevel1.add(treeNodeLevel1);
        }

        // Redraw once, after every level has been parsed.
        goodsTypeAdaptor.notifyDataSetChanged();

    }

    /**
     * Adds one level of nodes under the given node, placing them into dataList without recursing,
     * so nothing below the third level is read. Here the extra object, id and text must exist: a
     * failure is not caught and ends the whole parse.
     */
    private void parseGoodsTypeChildren(JSONArray child, TreeNode lev1Node,
                                        List<TreeNode> dataList) throws Exception {
        TreeNode ntChild;
        if (child != null && child.length() > 0) {
            JSONObject extra;
            for (int j = 0; j < child.length(); j++) {
                ntChild = new TreeNode();
                JSONObject jb = (JSONObject) child.get(j);
                ntChild.setId(Utils.parseLong(jb.getString("id")));
                ntChild.setText(jb.getString("text"));
                ntChild.setParentId(lev1Node.getId());
                ntChild.setParentName(lev1Node.getText());
                // The ancestor name joins the parent's own parent name and text with a slash. For
                // example, a child of "Cola" under "Drinks" gets "Drinks/Cola".
                ntChild.setAncestorName(lev1Node.getParentName() +"/"+lev1Node.getText());
                extra = jb.getJSONObject("extra");
                ntChild.getExtra().put("typeChain", JsonUtils.getString(extra, "typeChain"));
                ntChild.setBrandId(JsonUtils.getLong(extra, "brandId"));
                ntChild.setBrandName(JsonUtils.getString(extra, "brandName", ""));
                String brandState = JsonUtils.getString(extra, "brandState", "");
                if(StringUtils.isNotEmpty(brandState)){
                    ntChild.setBrandState(Byte.valueOf(brandState));
                }
                dataList.add(ntChild);
            }
        }

    }

}
