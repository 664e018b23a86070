/*
 * Shows a dialog with a tree of TreeNode items as nested, indented rows that have checkboxes. show
 * stores the caller's activity and handler, builds the view, asks the subclass to load nodes
 * through getData, and opens the dialog through ViewUtils. Loaded nodes arrive at the data
 * handler, which builds rows recursively in loadUI. Row clicks fold and unfold children, and
 * checkbox changes keep branchSelectList up to date through single- or multiple-selection
 * listeners. Dialog button messages are passed on to the caller's handler, with the positive
 * button carrying that selection list. The configuration setters must run before the data handler
 * builds the rows, because loadUI reads the flags while it creates them.
 */
package com.calnoren.saas.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.pojo.server.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下级关系结构
 *
 */
public abstract class BaseBranchDialog implements OnClickListener {
    private static final String TAG = "BaseBranchDialog";
    private View view;
    private LinearLayout llBranch;
    /**
     * The live list of selected nodes; the positive-button message hands out this same object, not
     * a copy.
     */
    private List<TreeNode> branchSelectList;
    /**
     * Checkboxes checked in single mode, kept so a new check can uncheck the previous one.
     */
    private List<CheckBox> branchCheckBoxSelectList;
    /**
     * Each row click appends the row, so a row can appear several times; the list is replaced only
     * when initView runs on show.
     */
    private List<View> branchItem_selectList;
    private TextView tvTitle, tvBack;
    protected Activity activity;

    private boolean isMutipleCheck = true;// 是否多选
    /**
     * When true and no offset is used, the first row is unfolded once the data is loaded.
     */
    private boolean isOpen_1stBranch = false;// false：第一层关
    /**
     * When true, only the children of the first root node are shown and the root row itself is
     * skipped.
     */
    private boolean isOffset_1stBranch = false;// 第一层是否去掉一层，如：最高层=>省==>市==>区===等
    private boolean isBackground_hightlight_selected = false;
    private boolean isLeaf_only_select = false;//仅叶子区域可选择或点击确定
    /**
     * When false, no checkbox listener is attached and checking a box does not change the
     * selection.
     */
    private boolean isBranchItemCheckBoxListener = true;

    protected Handler handler;
    /**
     * Copies each dialog message's what to a new message on the caller's handler; show must have
     * set that handler first.
     */
    private Handler dialogHandler = new MyHandler() {

        @Override
        public void onHandleMessage(Message msg) {
            Message message = handler.obtainMessage();
            message.what = msg.what;
            // 确定时附带已选节点
            if (msg.what == ViewUtils.ON_DIALOG_POSITIVE) {
                message.obj = getBranchSelectList();
            }
            handler.sendMessage(message);
        }
    };
    protected AlertDialog dialog;

    /**
     * The order matters: initView creates the views and lists that addListener and the data
     * handler use, and the dialog itself is created only after data loading has been requested.
     */
    public void show(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;

        this.initView();
        this.addListener();
        getData(getDataHandler());

        dialog = ViewUtils.showDialog(activity, "", "", view, getDialogMode(),
                dialogHandler);
    }

    /**
     * Implementations post to dataHandler with what HandlerMessageCode.OK and a List<TreeNode> in
     * obj; any other what shows a no-data toast.
     */
    protected abstract void getData(Handler dataHandler);

    /**
     * The lists are created again on each show, so every showing starts with an empty selection.
     */
    private void initView() {
        view = this.getView();

        llBranch = (LinearLayout) view.findViewById(R.id.ll_branch);
        tvBack = (TextView) view.findViewById(R.id.navbar_back_btn);
        tvTitle = (TextView) view.findViewById(R.id.navbar_title_text);

        tvBack.setVisibility(View.VISIBLE);

        setTitle(tvTitle);

        branchSelectList = new ArrayList<TreeNode>();
        branchItem_selectList = new ArrayList<View>();
        branchCheckBoxSelectList = new ArrayList<CheckBox>();
    }

    private void addListener() {
        tvBack.setOnClickListener(this);
    }

    protected Handler getDataHandler() {
        return new MyHandler() {

            @Override
            public void onHandleMessage(Message msg) {
                // The cast to List<TreeNode> is unchecked; a wrong obj type or an error while
                // building rows is only logged, and the tree stays empty or partly built.
                if (msg.what == HandlerMessageCode.OK) {
                    try {
                        List<TreeNode> branchList = (List<TreeNode>) msg.obj;

                        // e.g. with one root whose children are provinces, the provinces become
                        // the top rows; the open-first option is not applied on this path.
                        if (isOffset_1stBranch) {
                            List<TreeNode> branchList_1st = get1stDataList(branchList);
                            loadUI(branchList_1st, llBranch);
                        } else {
                            loadUI(branchList, llBranch);
                            if (isOpen_1stBranch) {
                                open1stBranch();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                    }
                } else {
                    Toast.makeText(activity, R.string.msg_no_data,
                            Toast.LENGTH_SHORT).show();
                }
            }

        };
    }

    private List<TreeNode> get1stDataList(List<TreeNode> branchList) {
        // Reads the first root only; an empty list throws here, and the data handler's catch logs
        // it.
        return branchList.get(0).getChildren();
    }

    protected View getView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return inflater.inflate(R.layout.list_basebranch, null);
    }

    /**
     * Subclasses override this to pass a different mode to ViewUtils.showDialog.
     */
    protected int getDialogMode() {
        return 40;
    }

    /**
     * Hook for subclasses; by default the title text is left as the layout sets it.
     */
    protected void setTitle(TextView tvTitle) {

    }

    protected List<TreeNode> getBranchSelectList() {
        return branchSelectList;
    }

    /**
     * 是否多选
     *
     * @param isMutipleCheck
     *            true：多选 false：单选
     */
    protected void setMutipleCheck(boolean isMutipleCheck) {
        this.isMutipleCheck = isMutipleCheck;
    }

    protected void set1stBranchOpen(boolean isOpen_1stBranch) {
        this.isOpen_1stBranch = isOpen_1stBranch;
    }

    protected void setOffset_1stBranch(boolean isOffset_1stBranch) {
        this.isOffset_1stBranch = isOffset_1stBranch;
    }

    protected void setIsBackground_hightlight_selected(boolean isBackground_hightlight_selected) {
        this.isBackground_hightlight_selected = isBackground_hightlight_selected;
    }

    protected void setBranchItemCheckBoxListener(boolean isBranchItemCheckBoxListener) {
        this.isBranchItemCheckBoxListener = isBranchItemCheckBoxListener;
    }

    /**
     * 仅叶子区域可选择或点击确定
     */
    protected void setIsLeaf_only_select(boolean isLeaf_only_select) {
        this.isLeaf_only_select = isLeaf_only_select;
    }

    private void open1stBranch() {
        int childCount = llBranch.getChildCount();
        if (childCount > 0) {
            // Clicks the first row through its fold listener, which also highlights it when
            // highlighting is on.
            llBranch.getChildAt(0).callOnClick();
        }
    }

    protected View getBranchItemView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return inflater.inflate(R.layout.list_branch_item, null);
    }

    private void loadUI(List<TreeNode> branchList, LinearLayout llBranch) {
        // A null or empty list returns before removeAllViews, so rows already in the container
        // stay.
        if (branchList == null || branchList.isEmpty()) {
            return;
        }
        llBranch.removeAllViews();
        for (TreeNode branch : branchList) {
            String text = branch.getText();
            // Depth comes from the node's typeChain, not from how deep the recursion is.
            int layer = getLayer(branch);

            View view = getBranchItemView();
            llBranch.addView(view);
            LinearLayout ll_branch_item = (LinearLayout) view
                    .findViewById(R.id.ll_branch_item);
            CheckBox ck_branch = (CheckBox) view.findViewById(R.id.ck_branch);
            ImageView iv_branch = (ImageView) view.findViewById(R.id.iv_branch);
            LinearLayout ll_subBranch = (LinearLayout) view
                    .findViewById(R.id.ll_subBranch);

            ll_branch_item.setPadding(getPaddingLeft(layer),
                    ll_branch_item.getPaddingTop(),
                    ll_branch_item.getPaddingRight(),
                    ll_branch_item.getPaddingBottom());
            ck_branch.setText(text);
            // The node is stored on the row so the fold and check listeners can read it back from
            // the view.
            view.setTag(R.id.BRANCH_NODE, branch);
            view.setOnClickListener(getBranch_fold_unfold_OnClickListener());
            if (isBranchItemCheckBoxListener) {
                OnCheckedChangeListener checkListener;
                if (isMutipleCheck) {
                    checkListener = new BranchMutipleCheckListener();
                    ((BranchMutipleCheckListener) checkListener).setView(view);
                } else {
                    // The factory result is cast to BranchSingleCheckListener, so an override must
                    // return that type or a subclass of it.
                    checkListener = getCheckListener_single();
                    ((BranchSingleCheckListener) checkListener).setView(view);
                }
                ck_branch.setOnCheckedChangeListener(checkListener);
                if (isLeaf_only_select) {
                    List<TreeNode> subBranchlist2 = branch.getChildren();
                    int left = getPaddingLeft(layer);
                    Log.i(TAG, "isLeaf left==" + left);
                    // Rows with children get a transparent box image but keep their listener;
                    // their text is moved in by the indent instead.
                    if (subBranchlist2 != null && !subBranchlist2.isEmpty()) {
                        // 非叶子节点隐藏勾选框
                        ck_branch.setButtonDrawable(new ColorDrawable(0));

                        ck_branch.setPadding(left,
                                ck_branch.getPaddingTop(),
                                ck_branch.getPaddingRight(),
                                ck_branch.getPaddingBottom());
                    } else {
                        ck_branch.setButtonDrawable(ck_branch.getContext().getResources().getDrawable(R.drawable.checkbox_greenhook_style));
                    }
                }
            }

            List<TreeNode> subBranchlist = branch.getChildren();
            // Rows with children get the right arrow and their children are built into this row's
            // sub container, which repeats the process for each deeper level.
            if (subBranchlist != null && !subBranchlist.isEmpty()) {
                iv_branch.setImageResource(R.drawable.arrow_right);

                loadUI(subBranchlist, ll_subBranch);
            }
        }

    }

    private int getLayer(TreeNode branch) {
        // getExtra must not be null. The layer is the count of '|'-separated parts, e.g. "a|b|c"
        // gives 3, while "a|b|" gives 2 because split drops trailing empty parts; a missing chain
        // counts as 3.
        String typeChain = branch.getExtra().get("typeChain");

        int layer;
        if (StringUtils.isEmpty(typeChain)) {
            layer = 3;
        } else {
            String[] split = typeChain.split("\\|");
            layer = split.length;
        }

        Log.i(TAG, "typeChain==" + typeChain + ";layer="
                + layer);
        return layer;
    }

    protected OnClickListener getBranch_fold_unfold_OnClickListener() {
        return new Branch_fold_unfold_OnClickListener();
    }

    /**
     * The fold state is kept as a BRANCH_NODE_STATUS tag on the row, where a missing tag means
     * folded; the tag flips on every click, leaf rows included.
     */
    protected class Branch_fold_unfold_OnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            boolean status = false;
            if (v.getTag(R.id.BRANCH_NODE_STATUS) == null) {
                status = false;
            } else {
                status = (Boolean) v.getTag(R.id.BRANCH_NODE_STATUS);
            }

            LinearLayout ll_subBranch = (LinearLayout) v
                    .findViewById(R.id.ll_subBranch);
            ImageView iv_branch = (ImageView) v.findViewById(R.id.iv_branch);

            TreeNode branch_parent = (TreeNode) v
                    .getTag(R.id.BRANCH_NODE);
            List<TreeNode> subBranchlist = branch_parent.getChildren();

            // Only rows with children change visibility and arrow.
            if (subBranchlist != null && !subBranchlist.isEmpty()) {
                if (!status) {
                    iv_branch.setImageResource(R.drawable.arrow_down);

                    ll_subBranch.setVisibility(View.VISIBLE);
                } else {
                    ll_subBranch.setVisibility(View.GONE);

                    iv_branch.setImageResource(R.drawable.arrow_right);
                }
            }
            v.setTag(R.id.BRANCH_NODE_STATUS, !status);

            if (isBackground_hightlight_selected) {

                // Every row that was clicked before goes back to the plain underline background
                // before this row is highlighted.
                clearSelectedBranchItem_background();

                View ll_branch_item = v.findViewById(R.id.ll_branch_item);
                int layer = getLayer(branch_parent);

                int left = getPaddingLeft(layer);

                ll_branch_item.setBackgroundDrawable(v.getResources()
                        .getDrawable(R.drawable.bg_selected_underline));
                // Padding is set again because a new background drawable can change the view's
                // padding.
                ll_branch_item.setPadding(left, ll_branch_item.getPaddingTop(),
                        ll_branch_item.getPaddingRight(),
                        ll_branch_item.getPaddingBottom());
                Log.i(TAG, "paddingLeft==" + left);
            }
            branchItem_selectList.add(v);
        }

    }

    private void clearSelectedBranchItem_background() {
        // Restores the plain background and indent on every recorded row, duplicates included.
        for (View item : branchItem_selectList) {
            View ll_branch_item = item.findViewById(R.id.ll_branch_item);

            int layer = getLayer((TreeNode) item
                    .getTag(R.id.BRANCH_NODE));

            int left = getPaddingLeft(layer);
            ll_branch_item.setBackgroundDrawable(ll_branch_item
                    .getResources().getDrawable(R.drawable.bg_underline));
            ll_branch_item.setPadding(left,
                    ll_branch_item.getPaddingTop(),
                    ll_branch_item.getPaddingRight(),
                    ll_branch_item.getPaddingBottom());
        }
    }

    protected BranchSingleCheckListener getCheckListener_single() {
        return new BranchSingleCheckListener();
    }

    protected class BranchSingleCheckListener implements
            OnCheckedChangeListener {
        protected View view;

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            TreeNode branchSelectItem = (TreeNode) view
                    .getTag(R.id.BRANCH_NODE);
            CheckBox ck_branch_select = (CheckBox) view
                    .findViewById(R.id.ck_branch);
            clearBranchCheckbox();
            if (isChecked) {
                addBranchCheckbox(ck_branch_select);
                addBranch(branchSelectItem);
            } else {
                removeBranchCheckbox(ck_branch_select);
                removeBranch(branchSelectItem);
            }
        }

        public void setView(View view) {
            this.view = view;
        }

    }

    private void checkSubBranch(View v, boolean check) {
        LinearLayout ll_subBranch = (LinearLayout) v
                .findViewById(R.id.ll_subBranch);

        // Sets direct children only; each child's own multiple listener then sets its children, so
        // the whole subtree follows. A box already in that state fires no callback.
        int childCount = ll_subBranch.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View subView = ll_subBranch.getChildAt(i);
                CheckBox ck_branch = (CheckBox) subView
                        .findViewById(R.id.ck_branch);
                ck_branch.setChecked(check);
            }
        }
    }

    protected void addBranch(TreeNode branch) {
        branchSelectList.add(branch);
    }

    protected void removeBranch(TreeNode branch) {
        // Removes the first equal node; a node that is not in the list is ignored.
        branchSelectList.remove(branch);
    }

    protected void clearBranchCheckbox() {
        // Iterates a copy and clears the list first, because unchecking a box runs its listener,
        // which calls this method and removeBranchCheckbox again while the loop is still running.
        List<CheckBox> items = new ArrayList<CheckBox>(branchCheckBoxSelectList);
        branchCheckBoxSelectList.clear();
        for (CheckBox item : items) {
            item.setChecked(false);
        }
    }

    protected void addBranchCheckbox(CheckBox cb) {
        branchCheckBoxSelectList.add(cb);
    }

    protected void removeBranchCheckbox(CheckBox cb) {
        branchCheckBoxSelectList.remove(cb);
    }

    /**
     * Checking a row adds it and, through checkSubBranch, every descendant; unchecking a child
     * leaves its parent checked.
     */
    private class BranchMutipleCheckListener implements
            OnCheckedChangeListener {
        private View view;

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            TreeNode branchSelectItem = (TreeNode) view
                    .getTag(R.id.BRANCH_NODE);
            if (isChecked) {
                checkSubBranch(view, true);
                addBranch(branchSelectItem);
            } else {
                checkSubBranch(view, false);
                removeBranch(branchSelectItem);
            }
        }

        public void setView(View view) {
            this.view = view;
        }
    }

    /**
     * 每一层的左缩进
     */
    static final int PADDING_LEFT = 12;

    private int getPaddingLeft(int layer) {
        // Each layer indents by 13 px, e.g. layer 3 gives 3*12+3 = 39.
        return layer * PADDING_LEFT + layer;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.navbar_back_btn:
                // Uses the dialog created in show; the back button is the only view handled here.
                dialog.dismiss();

                break;
            default:
                break;
        }
    }
}
