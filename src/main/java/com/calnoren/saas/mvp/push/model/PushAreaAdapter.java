/*
 * Shows a tree of AreaTreeNode areas as a flat RecyclerView list. mData holds the top-level nodes,
 * and updateShowData rebuilds mShowData by walking them depth-first, adding the children of each
 * expanded node. Every row position indexes mShowData. A click asks the node to change its choice;
 * then either only that row's icon is redrawn or the visible list is rebuilt, the whole list is
 * refreshed and the optional listener is told. Rows show the consumer count and are indented by
 * area level.
 */
package com.calnoren.saas.mvp.push.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.saas.R;

import java.util.ArrayList;
import java.util.List;

public class PushAreaAdapter extends RecyclerView.Adapter<PushAreaAdapter.PushGroupHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private onItemClickListener mOnItemClickListener;
    /**
     * mShowData is the flattened visible list that positions refer to; mData holds only the roots
     * the caller passed in.
     */
    List<AreaTreeNode> mShowData;
    List<AreaTreeNode> mData;

    /**
     * Building the visible list here makes getItemCount correct before any click.
     */
    public PushAreaAdapter(Context context, List<AreaTreeNode> data) {
        mContext = context;
         mInflater = LayoutInflater.from(context);
        mData=data;
        updateShowData();
    }


    /**
     * Rebuilds the visible list but does not notify the RecyclerView, so the caller must call
     * notifyDataSetChanged for the rows to change.
     */
    public void setData(List<AreaTreeNode> data) {
        this.mData = data;
        updateShowData();
    }

    /**
     * A null mData leaves mShowData as it was. The same list object is cleared and reused, so a
     * list returned earlier by getData stays current. Example: root A, expanded with children A1
     * and A2, then root B, collapsed, gives [A, A1, A2, B].
     */
    private void updateShowData(){
        if(mData==null){
            return;
        }
        if (mShowData==null){
            mShowData=new ArrayList<>();
        }else{
            mShowData.clear();
        }
        for (AreaTreeNode node:mData){
            mShowData.add(node);
            if(node.isExpend()){
                addChild(node,mShowData);
            }
        }
    }

    /**
     * When isChild() is true the node itself is added; otherwise each child is appended and
     * expanded children are walked recursively, so any depth of expanded nodes is flattened.
     */
    private void addChild(AreaTreeNode node,List<AreaTreeNode> addList){
        if(node==null ||addList==null){
            return;
        }
        if(node.isChild()){
            addList.add(node);
        }else{
            for(AreaTreeNode child:node.getChildren()){
                addList.add(child);
                if(child.isExpend()){
                    addChild(child,addList);
                }
            }
        }
    }


    /**
     * Lazily creates an empty list so row counts and lookups work when the adapter was built with
     * null data.
     */
    public List<AreaTreeNode> getData() {
        if (mShowData==null){
            mShowData=new ArrayList<>();
        }
        return mShowData;
    }

    @Override
    public PushGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PushGroupHolder(mInflater.inflate(R.layout.select_consumer_area_item, parent, false));
    }


    @Override
    public void onBindViewHolder(final PushGroupHolder holder, final int position) {
        // The node, not the position, is captured, so the click acts on the row as it was bound.
        final AreaTreeNode entity = getData().get(position);
        holder.bindData(entity);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选中非叶子节点，展开
                if(entity.setChoose()){
                    setChooseImg(holder.mChooseImg,entity);
                }else{
                    updateShowData();
                }
                // Runs on both branches because a rebuild can change the row count and positions.
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(entity);
                }
            }
        });
    }

    /**
     * For a node whose isChild() is true, choose state 2 draws the selected box and any other
     * state draws the empty box; for other nodes the icon shows the expanded or collapsed arrow.
     */
    private void setChooseImg(CheckBox desImg,AreaTreeNode node){
        if(node==null){
            return;
        }
        if(node.isChild()){
            if(node.getChooseState()== 2){
                desImg.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.check_box_select), null, null, null);
            }else{
                desImg.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.check_box_unselect), null, null, null);
            }
        }else{
            if(node.isExpend()){
                desImg.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.expand), null, null, null);
            }else {
                desImg.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.close_arrow), null, null, null);
            }
        }
    }




    @Override
    public int getItemCount() {
        return getData().size();
    }


    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public interface onItemClickListener {
        void onItemClick(AreaTreeNode item);
    }


    class PushGroupHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.channel_name_text)
        TextView mTypeName;
        @BindView(R.id.choose_visit)
        CheckBox mChooseImg;
        @BindView(R.id.channel_detail_text)
        TextView mDetailText;


        public PushGroupHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindData(final AreaTreeNode entity) {
            if (entity == null) {
                return;
            }
            mTypeName.setText(entity.getText());
            mDetailText.setText(entity.getDescription());
            // A null count is shown as 0 in the recommond_push_consumer_number text.
            if(entity.getConsumerNum()==null){
                mDetailText.setText(mContext.getString(R.string.recommond_push_consumer_number, String.valueOf(0)));
            }else{
                mDetailText.setText(mContext.getString(R.string.recommond_push_consumer_number, String.valueOf(entity.getConsumerNum())));
            }

            setChooseImg(mChooseImg,entity);

            // Level 1 gets no left padding and level 3 gets twice the margin_20_dp dimension; a
            // level of 0 or below leaves the padding unchanged.
            float marginShift=mContext.getResources().getDimension(R.dimen.margin_20_dp);
            if(entity.getAreaLevel()>0){
                mChooseImg.setPadding((int) (marginShift*(entity.getAreaLevel()-1)),0,0,0);
            }

        }
    }
}
