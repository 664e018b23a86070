/* Stand-in for the NewbieGuide library (com.app.hubert.guide, not served): shows a guide layout over the page once per label. */
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {
    private static final String SP_NAME = "NewbieGuide";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private String label;
        private final List<GuidePage> pages = new ArrayList<>();

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        /** Shows the pages one after another, only the first time for this label. */
        public void show() {
            SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            if (label != null && sp.getBoolean(label, false)) {
                return;
            }
            if (label != null) {
                sp.edit().putBoolean(label, true).apply();
            }
            showPage(0);
        }

        private void showPage(int index) {
            if (index >= pages.size()) return;
            final FrameLayout content = activity.findViewById(android.R.id.content);
            GuidePage page = pages.get(index);
            final View guide = LayoutInflater.from(activity).inflate(page.getLayoutResId(), content, false);
            guide.setClickable(true);
            content.addView(guide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View.OnClickListener next = v -> {
                content.removeView(guide);
                showPage(index + 1);
            };
            int[] ids = page.getClickToDismissIds();
            if (ids == null || ids.length == 0) {
                guide.setOnClickListener(next);
            } else {
                for (int id : ids) {
                    View target = guide.findViewById(id);
                    if (target != null) target.setOnClickListener(next);
                }
            }
        }
    }
}
