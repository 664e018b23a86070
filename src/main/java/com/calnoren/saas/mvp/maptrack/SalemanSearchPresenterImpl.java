/*
 * Joins the empty search presenter interface to the base presenter, typed on the search view.
 */
package com.calnoren.saas.mvp.maptrack;

import com.calnoren.saas.mvp.IMVPBasePresenter;

public class SalemanSearchPresenterImpl extends IMVPBasePresenter<SalemanSearchContract.SalemanSearchView> implements SalemanSearchContract.SalemanSearchPresenter {
}
