/*
 * Lists bill-type filter options, each row showing its type name and a mark that is visible only
 * while the option is chosen. setData stores the list without notifying the view, and getData
 * substitutes an empty list for null. Every row click passes that row's PushBillTypeData to the
 * registered listener, which decides what changes.
 */
package com.calnoren.saas.mvp.push.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.saas.R;

import java.util.ArrayList;
import java.util.List;

public class PushBillTypeAdapter extends RecyclerView.Adapter<PushBillTypeAdapter.VisitResultViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private onItemClickListener mOnItemClickListener;

    List<PushBillTypeData> mData;

    /**
     * No list is set here, so the adapter reports zero rows until setData runs.
     */
    public PushBillTypeAdapter(Context context) {
        mContext = context;
         mInflater = LayoutInflater.from(context);
    }


    /**
     * Keeps the caller's list itself, so later changes to it show after the next notify.
     */
    public void setData(List<PushBillTypeData> data) {
        this.mData = data;
    }

    public List<PushBillTypeData> getData() {
        if (mData==null){
            mData=new ArrayList<>();
        }
        return mData;
    }

    @Override
    public VisitResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VisitResultViewHolder(mInflater.inflate(R.layout.push_bill_filter_item, parent, false));
    }


    @Override
    public void onBindViewHolder(VisitResultViewHolder holder, final int position) {
        // The click handler captures the entity rather than the position.
        final PushBillTypeData entity = getData().get(position);
        holder.bindData(entity);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is not changed here; the listener has to update the chosen flag and
                // refresh the adapter for the mark to move.
                mOnItemClickListener.onItemClick(entity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }


    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public interface onItemClickListener {
        void onItemClick(PushBillTypeData item);
    }


    class VisitResultViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.push_bill_type)
        TextView mTypeName;
        @BindView(R.id.choose_img)
        ImageView mChooseImg;


        public VisitResultViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindData(final PushBillTypeData entity) {
            if (entity == null) {
                return;
            }
            mTypeName.setText(entity.getTypeName());
            // INVISIBLE rather than GONE keeps the mark's space, so type names stay aligned
            // whether chosen or not.
            if(entity.isChoosed()){
                mChooseImg.setVisibility(View.VISIBLE);
            }else{
                mChooseImg.setVisibility(View.INVISIBLE);
            }

        }
    }
}
