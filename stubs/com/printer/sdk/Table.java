// Stand-in for the printer vendor SDK's text table (com.printer.sdk): only the text of the table
// is read by the callers here, and nothing fills one, so it is empty.
package com.printer.sdk;

public class Table {
    private final StringBuilder text = new StringBuilder();

    public String getTableText() {
        return text.toString();
    }
}
