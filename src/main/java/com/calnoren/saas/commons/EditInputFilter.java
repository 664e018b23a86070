package com.calnoren.saas.commons;

/**
 * 价格、换算率输入过滤：不带符号，整数最多 8 位，小数最多 4 位
 */
public class EditInputFilter extends CashierInputFilter {

    public EditInputFilter() {
        super(8, 4, false);
    }
}
