/*
 * Contract turning one print line into printer bytes, keyed by command type.
 */
package com.torvenex.rn.print.temple.adapter;

public interface ICmdAdapter {

    byte[] buildPrintData(TempleModel.PrintLine data) throws Exception;

    String getCmdType();

    void bindConfig(TempleModel config);
}
