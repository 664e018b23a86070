/*
 * Callback that supplies the view for a group at a given position.
 */
package com.calnoren.saas.mvp.inventory.model;

import android.view.View;

public interface PowerGroupListener {
    View getGroupView(int position);
}
