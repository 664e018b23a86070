/*
 * Receives bill counts from the presenter, for all tabs or one tab.
 */
package com.calnoren.saas.billsummary;

import com.calnoren.common.base.BaseAppView;

public interface BillSummaryView extends BaseAppView{

    void updateAllTabCount(BillCountBean countBean);
    void updateSingleTabCount(int tabIndex, int count);

}
