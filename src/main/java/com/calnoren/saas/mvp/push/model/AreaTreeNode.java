/*
 * Models a node in an area tree used for choosing consumers to push to. Leaves, meaning nodes with
 * no children, hold their own choose state and a list of ConsumerForPush. Parents derive their
 * choose state and consumer count recursively from their children. Calling setChoose on a leaf
 * toggles its selection, while on a parent it flips expansion instead.
 */
package com.calnoren.saas.mvp.push.model;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaTreeNode {
    private static final String TAG = "AreaTreeNode";
    private static final String AREALEVEL = "areaLevel";
    // 区域下客户个数
    private Integer consumerNum;

    private Long id;
    private String text;
    private String description;
    private String state = "";
    private List<AreaTreeNode> children;
    private Map<String, String> extra;

    // 是否展开
    private boolean isExpend;
    /**
     *  0 ：未选中
     *  1 ：部分选中
     *  2 ：全部选中
     */
    private int chooseState;
    /**
     * Starts as an unchosen, collapsed leaf, because the empty children list makes isChild true
     * until children are set.
     */
    public AreaTreeNode() {
        chooseState = NO_CHOOSE;
        children = new ArrayList<>();
        extra = new HashMap<>();
        isExpend = false;
    }

    public AreaTreeNode(Long id, String text, String state) {
        this();
        this.id = id;
        this.text = text;
        this.state = state;
    }

    private List<ConsumerForPush> mConsumerForPushList;

    public List<ConsumerForPush> getConsumerForPushList() {
        return mConsumerForPushList;
    }

    public void setConsumerForPushList(List<ConsumerForPush> consumerForPushList) {
        mConsumerForPushList = consumerForPushList;
    }

    /**
     * Null entries are dropped. The list is created on the first add, so getConsumerForPushList
     * returns null until then.
     */
    public void addConsumerForPush(ConsumerForPush consumerForPush){
        if(consumerForPush == null){
            return;
        }
        if(mConsumerForPushList == null){
            mConsumerForPushList = new ArrayList<>();
        }
        mConsumerForPushList.add(consumerForPush);
    }

    public static final int NO_CHOOSE = 0;
    public static final int PART_CHOOSE = 1;
    public static final int ALL_CHOOSE = 2;

    /**
     * For a parent, the fractional count from getChooseChildCount is compared with the number of
     * children. With 3 children of which 2 are ALL_CHOOSE, 2 is below 3, so the result is
     * PART_CHOOSE; all 3 give ALL_CHOOSE and none gives NO_CHOOSE. A parent never reads its own
     * chooseState field.
     */
    public int getChooseState() {
        // 如果本身是子节点：
        if( isChild() ){
            return chooseState;
        }
        // 否则是父节点的时候：
        float chooseCount = getChooseChildCount();
        if(chooseCount <= 0 ){
            return NO_CHOOSE;
        }
        if(chooseCount >= children.size() ){
            return ALL_CHOOSE;
        }
        return PART_CHOOSE;
    }
    /**
     * Counts fully chosen children, recursing through getChooseState. If any child is partly
     * chosen, it returns half the child total instead, which lies above 0 and below the total and
     * so forces PART_CHOOSE: 1 child gives 0.5 and 4 give 2.0. Null children are skipped but still
     * counted in size, so they keep a parent from reaching ALL_CHOOSE.
     */
    private float getChooseChildCount(){
        if(children == null || children.isEmpty() ){
            return NO_CHOOSE;
        }
        int childCount = 0;
        int halfCount = 0;
        for(AreaTreeNode child : children){
            if(child == null){
                continue;
            }
            if( child.getChooseState() == ALL_CHOOSE ){
                childCount++;
            }else if( child.getChooseState() == PART_CHOOSE ){
                halfCount++;
            }
        }
        if(halfCount > 0){
            return children.size()/2f;
        }else{
            return childCount;
        }
    }

    /**
     * A leaf reports the size of its consumer list, or 0 when none was added. A parent sums its
     * children recursively, so only the lists held by leaves contribute.
     */
    public Integer getConsumerNum() {
        if(isChild()){
            if(mConsumerForPushList == null){
                return 0;
            }
            return mConsumerForPushList.size();
        }
        int num = 0;
        for(AreaTreeNode item : children){
            num += item.getConsumerNum();
        }
        return num;
    }

    public void setConsumerNum(Integer consumerNum) {
        this.consumerNum = consumerNum;
    }

    public boolean isChild(){
        return children == null || children.isEmpty();
    }

    public boolean isParent() {
        return children != null && !children.isEmpty();
    }

    // 返回true：表示已切换子节点的选中状态；父节点只切换展开状态并返回false
    public boolean setChoose(){
        if(!isChild()){
            setExpend(!isExpend);
            Log.i(TAG,"parent cannot setChoose = " + isExpend);
            return false;
        }
        // A leaf in PART_CHOOSE also falls into the else branch and becomes NO_CHOOSE.
        if (chooseState == NO_CHOOSE) {
            chooseState = ALL_CHOOSE;
        } else {
            chooseState = NO_CHOOSE;
        }
        return true;
    }

    /**
     * Resets this node only. Child nodes are not visited, and each consumer in this node's own
     * list is deselected.
     */
    public void clearChooseState(){
        chooseState = NO_CHOOSE;
        if(mConsumerForPushList == null || mConsumerForPushList.isEmpty()){
            return;
        }
        for(ConsumerForPush item : mConsumerForPushList){
            item.setSelect(false);
        }
    }

    public boolean isExpend() {
        return isExpend;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Reads the areaLevel entry from extra, and a missing or empty value yields 0.
     */
    public int getAreaLevel(){
        String leval = extra.get(AREALEVEL);
        if(StringUtils.isNotEmpty(leval)){
            return Utils.parseInt(leval);
        }
        return 0;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<AreaTreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<AreaTreeNode> children) {
        this.children = children;
    }

    public Map<String, String> getExtra() {
        // Recreates the map if it was set to null, so the returned map is never null.
        if(extra == null){
            extra = new HashMap<>();
        }
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
