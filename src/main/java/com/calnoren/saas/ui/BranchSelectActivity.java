/*
 * Lets the user tick branches in a catalog tree and returns the selection to the caller. On every
 * resume, SelectCatalogsService fetches the whole tree. When the handler gets OK, doLoadUI builds
 * one row per node, recursing into each row's sub-layout, and the first top-level row is expanded.
 * Ticking a row cascades the same state to its children, and each change adds or removes that node
 * in branchSelectList. On submit, getBranchText and getBranchTypeChain turn that list into a label
 * and a comma-separated chain, sent back with result code 2000.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.pojo.server.TreeNode;
import com.calnoren.saas.service.SelectCatalogsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BranchSelectActivity extends BaseActivity {

    private TextView tvBack;
    private LinearLayout llBranch;
    private Button btSubmit;
    private RelativeLayout rlSubmit;
    /**
     * Total nodes at every depth of the last built tree; compared with the selection size to
     * detect that everything is ticked.
     */
    private int branchNodeCount = 0;
    /**
     * Cached results of the last getBranchText and getBranchTypeChain calls.
     */
    private String branchText = "";
    private String branchTypeChain = "";

    boolean isFromFilter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.lable_branch_select));
        setContentView(R.layout.activity_branch);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the tree is fetched and rebuilt each time, which resets expand
        // state and, when the fetched list is not empty, clears the selection.
        loadUI();
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initView() {
        isFromFilter = getIntent().getBooleanExtra("isFromFilter", false);
        rlSubmit = (RelativeLayout) findViewById(R.id.rl_submit);
        llBranch = (LinearLayout) findViewById(R.id.ll_branch);
        btSubmit = (Button) findViewById(R.id.bt_submit);
        tvBack = (TextView) findViewById(R.id.navbar_back_btn);

        setNavTitle(R.string.lable_branch_select);
        tvBack.setVisibility(View.VISIBLE);

    }

    private void addListener() {
        btSubmit.setOnClickListener(clickListener);
        tvBack.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_submit: {
                    onSubmit();
                    break;
                }
                case R.id.navbar_back_btn: {
                    finishThis();
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void onSubmit() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("branchText", getBranchText());
        bundle.putString("branchTypeChain", getBranchTypeChain());
        data.putExtra("data", bundle);
        // Result code 2000, with both texts in a Bundle under the "data" extra.
        setResult(2000, data);
        finishThis();
    }

    private void loadUI() {
        MyHandler handler = new MyHandler() {

            @SuppressWarnings("unchecked")
            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what == HandlerMessageCode.OK) {
                    List<TreeNode> branchList = (List<TreeNode>) msg.obj;
                    doLoadUI(branchList, llBranch);
                    // Expands the first top-level row; doLoadUI has already added the rows by this
                    // point.
                    open1stBranch();
                }
            }
        };

        SelectCatalogsService.getInstance().getAllCatalogs(handler, this);
    }

    /**
     * Sets the checkbox of each direct child. setChecked notifies only on a real change, so each
     * changed child's own listener repeats this for its children, spreading the state through the
     * whole subtree.
     */
    private void checkSubBranch(View branchView, boolean select) {
        LinearLayout llSub = (LinearLayout) branchView.findViewById(R.id.ll_subBranch);
        int subCount = llSub.getChildCount();
        if (subCount <= 0) {
            return;
        }

        for (int i = 0; i < subCount; i++) {
            View subView = llSub.getChildAt(i);

            CheckBox ckBranch = (CheckBox) subView.findViewById(R.id.ck_branch);

            if (select) {
                ckBranch.setChecked(true);
            } else {
                ckBranch.setChecked(false);
            }
        }

    }

    private void open1stBranch() {
        int count = llBranch.getChildCount();
        if (count <= 0) {
            return;
        }

        View branchView = llBranch.getChildAt(0);
        // callOnClick runs branchClickListener as a tap would, expanding the row if it has
        // children.
        branchView.callOnClick();
    }

    private void doLoadUI(List<TreeNode> branchList, LinearLayout parentBranch) {
        // A null or empty list returns before removeAllViews, so at the top level the previous
        // tree, count and selection are kept.
        if (branchList == null || branchList.isEmpty()) {
            return;
        }

        parentBranch.removeAllViews();
        // Only a top-level rebuild resets the count and selection; recursive calls for
        // sub-branches keep adding to the count.
        if (parentBranch == llBranch) {
            branchNodeCount = 0;
            branchSelectList.clear();
        }
        for (TreeNode branch : branchList) {
            branchNodeCount++;
            String branchName = branch.getText();

            View branchView = LayoutInflater.from(this).inflate(R.layout.list_branch_item, null);
            branchView.setPadding(branchView.getPaddingLeft() * 2,
                    branchView.getPaddingTop(), branchView.getPaddingRight(), branchView.getPaddingBottom());
            CheckBox ckBranch = (CheckBox) branchView.findViewById(R.id.ck_branch);
            ImageView ivBranch = (ImageView) branchView.findViewById(R.id.iv_branch);
            LinearLayout llSubBranch = (LinearLayout) branchView.findViewById(R.id.ll_subBranch);

            ckBranch.setText(branchName);
            // The node is stored on its row view so the click and check listeners can recover it.
            branchView.setTag(R.id.BRANCH_NODE, branch);

            parentBranch.addView(branchView);

            branchView.setOnClickListener(branchClickListener);

            // Each row gets its own listener bound to its row view, giving it that row's node and
            // sub-list.
            BranchCheckListener branchCheckListener = new BranchCheckListener();
            branchCheckListener.setView(branchView);
            ckBranch.setOnCheckedChangeListener(branchCheckListener);

            List<TreeNode> subBranchList = branch.getChildren();
            // Leaf nodes keep the default icon and an empty sub-layout.
            if (subBranchList == null || subBranchList.isEmpty()) {
                continue;
            }

            ivBranch.setImageResource(R.drawable.arrow_right);
            doLoadUI(subBranchList, llSubBranch);
        }

        btSubmit.setVisibility(View.VISIBLE);
    }

    private class BranchCheckListener implements CompoundButton.OnCheckedChangeListener {
        private View view;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Children are cascaded before this node is added or removed, so in branchSelectList a
            // parent comes after its children.
            TreeNode node = (TreeNode) view.getTag(R.id.BRANCH_NODE);
            if (isChecked) {
                checkSubBranch(view, true);
                addBranch(node);
            } else {
                checkSubBranch(view, false);
                removeBranch(node);
            }

        }

        public void setView(View view) {
            this.view = view;
        }

    }

    /**
     * Toggles a row's expanded state, kept as a Boolean view tag; a missing tag means collapsed,
     * so the first tap opens the row.
     */
    private View.OnClickListener branchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean status;
            if (v.getTag(R.id.BRANCH_NODE_STATUS) == null) {
                status = false;
            } else {
                status = (Boolean) v.getTag(R.id.BRANCH_NODE_STATUS);
            }
            LinearLayout llSub = (LinearLayout) v.findViewById(R.id.ll_subBranch);
            ImageView ivBranch = (ImageView) v.findViewById(R.id.iv_branch);

            TreeNode node = (TreeNode) v.getTag(R.id.BRANCH_NODE);

            List<TreeNode> subNodes = node.getChildren();
            // Leaf rows still flip the stored status below but show no visible change.
            if (subNodes == null || subNodes.isEmpty()) {
            } else {
                if (!status) {
                    //open
                    ivBranch.setImageResource(R.drawable.arrow_down);
                    llSub.setVisibility(View.VISIBLE);
                } else {
                    //close sub
                    llSub.setVisibility(View.GONE);
                    ivBranch.setImageResource(R.drawable.arrow_right);
                }
            }

            status = !status;
            v.setTag(R.id.BRANCH_NODE_STATUS, status);
        }
    };

    private void addBranch(TreeNode node) {
        branchSelectList.add(node);
    }

    private void removeBranch(TreeNode node) {
        branchSelectList.remove(node);
    }

    /**
     * Ticked nodes in the order their boxes changed; shared by the check listeners and both text
     * builders.
     */
    private List<TreeNode> branchSelectList = new ArrayList<TreeNode>();

    /**
     * Returns an empty string with no selection, or the all-branches label when every node counted
     * by doLoadUI is ticked. Otherwise it joins the ticked names with commas. Example: parent A
     * with children B and C (3 nodes); ticking A adds B, C, then A, so size 3 equals the count and
     * the label is returned.
     */
    public String getBranchText() {
        StringBuffer branchTextBuf = new StringBuffer();
        if (branchSelectList == null || branchSelectList.isEmpty()) {
            branchText = "";
        } else {
            if (branchNodeCount == branchSelectList.size()) {
                branchText = getString(R.string.lable_all_branch_select);
            } else {
                for (int i = 0; i < branchSelectList.size(); i++) {
                    TreeNode node = branchSelectList.get(i);
                    String text = node.getText();
                    branchTextBuf.append(text);
                    if (i < branchSelectList.size() - 1) {
                        branchTextBuf.append(",");
                    }
                }
                branchText = branchTextBuf.toString();
            }
        }

        return branchText;
    }

    /**
     * Joins each ticked node's typeChain extra with commas, one slot per node. A node without
     * extras leaves its slot empty, so ticking one such node and then a node with chain x yields
     * ",x".
     */
    public String getBranchTypeChain() {
        StringBuffer branchTypeChainBuf = new StringBuffer();
        if (branchSelectList == null || branchSelectList.isEmpty()) {
            branchTypeChain = "";
        } else {
            for (int i = 0; i < branchSelectList.size(); i++) {
                TreeNode node = branchSelectList.get(i);
                Map<String, String> extra = node.getExtra();
                if (extra != null && !extra.isEmpty()) {
                    String typeChain = extra.get("typeChain");
                    branchTypeChainBuf.append(typeChain);
                }
                if (i < branchSelectList.size() - 1) {
                    branchTypeChainBuf.append(",");
                }
            }
            branchTypeChain = branchTypeChainBuf.toString();
        }

        return branchTypeChain;
    }

}
