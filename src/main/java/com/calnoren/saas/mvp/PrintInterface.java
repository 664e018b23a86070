/*
 * Supplies the text to print as a list of strings.
 */
package com.calnoren.saas.mvp;

import java.util.List;

public interface PrintInterface {

    List<String> getPrintData();

}
