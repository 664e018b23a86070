/*
 * Declares empty view and presenter interfaces for salesman search inside the base contract.
 */
package com.calnoren.saas.mvp.maptrack;

import com.calnoren.saas.mvp.IMvpBaseContract;

public interface SalemanSearchContract extends IMvpBaseContract {
    interface SalemanSearchView {

    }

    interface SalemanSearchPresenter {

    }
}
