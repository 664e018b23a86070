/*
 * Shows a list of ChooseGroup channels, each with a name and a checkbox that mirrors its checked
 * flag. A row click flips both the model flag and the checkbox directly, without notifying the
 * adapter. The ChooseGroup objects in the list the caller passed in therefore hold the choices.
 * setData stores that list as given, and getData substitutes an empty list for null.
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

public class PushGroupAdapter extends RecyclerView.Adapter<PushGroupAdapter.PushGroupHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private onItemClickListener mOnItemClickListener;

    List<ChooseGroup> mData;

    public PushGroupAdapter(Context context) {
        mContext = context;
         mInflater = LayoutInflater.from(context);
    }


    public void setData(List<ChooseGroup> data) {
        this.mData = data;
    }

    public List<ChooseGroup> getData() {
        if (mData==null){
            mData=new ArrayList<>();
        }
        return mData;
    }

    @Override
    public PushGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PushGroupHolder(mInflater.inflate(R.layout.select_consumer_channel, parent, false));
    }


    @Override
    public void onBindViewHolder(final PushGroupHolder holder, final int position) {
        // entity is captured for the click, so the toggle acts on the model this row was bound to.
        final ChooseGroup entity = getData().get(position);
        holder.bindData(entity);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checkbox and model change together, so the row shows the new state at once, and
                // a later rebind redraws it from isChecked.
                if(entity.isChecked()){
                    holder.mChooseImg.setChecked(false);
                    entity.setChecked(false);
                }else{
                    holder.mChooseImg.setChecked(true);
                    entity.setChecked(true);
                }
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
        void onItemClick(ChooseGroup item);
    }


    class PushGroupHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.channel_name_text)
        TextView mTypeName;
        @BindView(R.id.choose_visit)
        CheckBox mChooseImg;


        public PushGroupHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindData(final ChooseGroup entity) {
            if (entity == null) {
                return;
            }
            mTypeName.setText(entity.getName());
            // The box is set in both cases because holders are recycled and may still show a
            // previous row's state.
            if(entity.isChecked()){
                mChooseImg.setChecked(true);
            }else{
                mChooseImg.setChecked(false);
            }

        }
    }
}
