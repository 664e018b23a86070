/*
 * Callback that receives the index of a newly selected page.
 */
package com.calnoren.saas.mvp;

public interface OnPageSelectListener {

    void select(int position);
}
