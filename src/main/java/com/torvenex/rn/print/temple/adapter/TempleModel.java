/*
 * Data holder for a print job: target device, style and charset settings, and the list of lines
 * that adapters convert to bytes.
 */
package com.torvenex.rn.print.temple.adapter;

import java.util.List;

public class TempleModel {

    public String deviceAddress;
    public String deviceName;
    public String printStyle;
    public boolean releaseDevice;
    public String charsetName;
    public List<PrintLine> lines;

    public static class PrintLine {

        public String type;
        public String command;
        public String content;
        public boolean needPrint;
    }
}
