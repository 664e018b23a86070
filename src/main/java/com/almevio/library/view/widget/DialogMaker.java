/*
 * Builds loading and progress dialogs. Both public showLoadingDialog overloads funnel into the
 * private one: the first defaults cancelable to true, and the second supplies the no-background
 * style. The private method inflates the loading layout, shows or hides the hint, and attaches a
 * spinning drawable. It then returns the created dialog without showing it, so callers must call
 * show themselves. showProgress instead relies on the platform ProgressDialog, which is already on
 * screen when returned.
 */
package com.almevio.library.view.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.almevio.library.R;

public class DialogMaker {

    public static AlertDialog showLoadingDialog(Context context, String msg) {
        return showLoadingDialog(context, msg, true);
    }

    public static AlertDialog showLoadingDialog(Context context, String hint,
                                                boolean cancelable) {
        return showLoadingDialog(context, hint, R.style.dialog_no_bg, cancelable);
    }

    private static AlertDialog showLoadingDialog(Context context, String hint,
                                                 int resid, boolean bCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, resid);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.pub_loading_view, null);
        ImageView loadingImage = v.findViewById(R.id.loading);
        View loadContent = v.findViewById(R.id.load_content);
        TextView loadingHint = v.findViewById(R.id.loading_hint);
        // A null or empty hint hides the text with GONE, so it takes no layout space.
        if (!TextUtils.isEmpty(hint)) {
            loadingHint.setVisibility(View.VISIBLE);
            loadingHint.setText(hint);
        } else {
            loadingHint.setVisibility(View.GONE);
        }
        v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        
        // The drawable is bound to loadContent, made fully opaque and started before the dialog
        // exists, so it is already spinning when the caller shows the dialog.
        MaterialProgressDrawable progress = new MaterialProgressDrawable(context, loadContent);
        progress.setColorSchemeColors(ContextCompat.getColor(context, R.color.pub_loading_bg_color));
        loadingImage.setImageDrawable(progress);
        progress.setAlpha(255);
        progress.start();
        builder.setView(v);
        AlertDialog pd = builder.create();
        pd.setCancelable(bCancelable);
        // Outside touches never dismiss it; only the back key can, and only when bCancelable is
        // true.
        pd.setCanceledOnTouchOutside(false);
        return pd;
    }

    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
                                              boolean canceled) {
        // ProgressDialog.show displays the dialog at once, so the setters below update a dialog
        // already visible.
        ProgressDialog progress = ProgressDialog.show(context, title, message);
        progress.setTitle(title);
        progress.setMessage(message);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(canceled);
        return progress;
    }
}
