/*
 * Holds a QR code string and hands it back unchanged from buildLine, tagged with the qr_line type.
 */
package com.torvenex.rn.print.sdk.line;

public class CodeQRLine extends  BasePrintLine{
    private String qrCode;
    public CodeQRLine(String qrCode) {
         this.qrCode=qrCode;
    }

    @Override
    public String buildLine() {
        return qrCode;
    }

    @Override
    public String getLineType() {
        return "qr_line";
    }
}
