/*
 * Adapts a list mixing File objects and URL strings into image cells for a PicGroupBar. Each cell
 * loads its picture through ImageHelper and opens PicturePreviewActivity at its position when
 * tapped. Tapping a cell's delete area removes its entry, and deletes the file from disk when the
 * entry is a File. The preview is given preList, which only myRefresh builds, so it reflects the
 * entries as of the last myRefresh call. A delete calls myRefresh itself and then notifies the bar
 * through changeCommom.
 */
package com.calnoren.saas.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.FileUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.image.ImageHelper;
import com.calnoren.saas.mvp.goodfiles.components.PicGroupBar;
import com.calnoren.saas.ui.PicturePreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {

    /**
     * This is the request code for the preview activity; its result returns to the hosting
     * Activity's onActivityResult.
     */
    public final static int PHOTO_REQUEST_PREVIEW = 2;
    private Context context;
    /**
     * This holds the caller's list reference, so removals made in the delete handler also change
     * the caller's list.
     */
    private List<Object> mList;
    private ViewHolder vh = new ViewHolder();
    private PicGroupBar bar;
    private ArrayList<String> preList;

    public HorizontalListViewAdapter(Context context, List<Object> list, PicGroupBar bar) {
        this.context = context;
        mList = list;
        this.bar = bar;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    public void myRefresh() {
        //刷新预览列表
        preList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            Object object = mList.get(i);
            // Any entry that is not a File is cast to String, so an entry of another type throws
            // ClassCastException here.
            if (object instanceof File)
                preList.add(((File) object).getAbsolutePath());
            else
                preList.add((String) object);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The listeners below capture pic and position, so each handler acts on the entry bound in
        // this call.
        final Object pic = mList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pic_group_item, null);
            vh = new ViewHolder();
            vh.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
            vh.llMain = (LinearLayout) convertView.findViewById(R.id.ll_main);
            vh.llDel = (LinearLayout) convertView.findViewById(R.id.ll_del);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Only position 0 is shown; visibility is set on every bind so recycled views stay
        // consistent.
        if (position != 0) {
            vh.llMain.setVisibility(View.GONE);
        } else {
            vh.llMain.setVisibility(View.VISIBLE);
        }
        vh.llDel.setOnClickListener(v -> {
            if (pic instanceof File) {
                FileUtils.delete((File) pic);
            }
            // remove(int) removes by index, so position must still point at this entry. myRefresh
            // then rebuilds preList and rebinds all cells.
            mList.remove(position);
            myRefresh();
            bar.changeCommom();
        });

        vh.ivImg.setOnClickListener(v -> {
            // The cast requires context to be an Activity.
            Intent wIntent = PicturePreviewActivity.getPreviewPicActivityIntent(context, preList, position, false, true);
            ((Activity) context).startActivityForResult(wIntent, PHOTO_REQUEST_PREVIEW);
        });
        String uil;
        if (pic instanceof File) {
            uil = "file://" + ((File) pic).getAbsolutePath();
        } else {
            uil = pic.toString();
        }

        ImageHelper.loadImage(vh.ivImg, uil);
        return convertView;
    }

    private static class ViewHolder {
        private ImageView ivImg;
        private LinearLayout llDel;
        private LinearLayout llMain;
    }
}
