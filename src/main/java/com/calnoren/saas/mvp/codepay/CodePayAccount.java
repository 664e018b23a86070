/*
 * Payment account entry for the single-choose sheet: it holds an id and an account name, and the
 * name is shown as the row label.
 */
package com.calnoren.saas.mvp.codepay;

public class CodePayAccount extends BottomSheetSingleChooseFragment.SingleChoose {

    private String id;
    private String sxfAccountName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSxfAccountName() {
        return sxfAccountName;
    }

    @Override
    String getShowName() {
        return sxfAccountName;
    }
}
