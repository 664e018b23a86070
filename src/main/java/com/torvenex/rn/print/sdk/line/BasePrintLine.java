/*
 * Base for the print-line types: it holds the line style and an AbstractDevice whose command
 * strings subclasses join into their buildLine output, and it measures text width in print
 * columns.
 */
package com.torvenex.rn.print.sdk.line;

import com.torvenex.rn.print.sdk.IPrintLine;
import com.torvenex.rn.print.sdk.IPrintStyle;
import com.torvenex.rn.print.sdk.device.AbstractDevice;
import com.torvenex.rn.print.sdk.style.Print80Style;

public abstract class BasePrintLine implements IPrintLine {

    protected IPrintStyle mPrintStyle;

    protected AbstractDevice mDevice=new AbstractDevice();

    @Override
    public IPrintLine setPrintStyle(IPrintStyle printStyle) {
        // A null style falls back to Print80Style, so mPrintStyle is non-null after any call here;
        // lines that read it before such a call see null.
        mPrintStyle = printStyle;
        if(mPrintStyle==null){
            mPrintStyle=new Print80Style();
        }
        return this;
    }


    public String getNewLine(){
       return mDevice.getNewLine();
   }



    // Characters above U+0100 take two print columns
    public int getStringCharacterLength(String str) {
        // Example: "ab" plus one CJK character counts 1 + 1 + 2 = 4 columns.
        int length = 0;
        for (int index = 0; index < str.length(); index++) {
            if(str.charAt(index) > 256){
                length += 2;
            }else {
                length++;
            }
        }
        return length;
    }



}
