/*
 * Builds a run of text spans into one string of device commands and text. An optional default span
 * from the constructor comes first, then each span added through addNewText, in insertion order.
 * Every span is prefixed with bold, underline, left-align and default-size commands, and each
 * attribute is explicitly switched on or off, so one span's formatting never carries into the
 * next.
 */
package com.torvenex.rn.print.sdk.line;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class    TextLine extends  BasePrintLine{

    private Span mDefaultSpan;

    private List<Span> mAddSpan;

    public TextLine(String text) {
       this(text,true);
    }

    public TextLine(String text, boolean newLine) {
        // An empty or null text leaves mDefaultSpan null, so buildLine outputs only the added
        // spans.
        if(!TextUtils.isEmpty(text)){
            mDefaultSpan=new Span(text,newLine);
        }
        mAddSpan=new ArrayList<>();
    }

    public TextLine addNewText(Span span){
        mAddSpan.add(span);
      return this;
    }

    @Override
    public String buildLine() {
        StringBuilder sb=new StringBuilder();
        if(mDefaultSpan!=null){
            sb.append(buildOneSpan(mDefaultSpan));
        }
        for (Span span : mAddSpan) {
            String printText = buildOneSpan(span);
            sb.append(printText);
        }
        return sb.toString();
    }

    private String buildOneSpan(Span span){
        StringBuilder sb=new StringBuilder();
        if(span.isBord){
            sb.append(mDevice.getBoldText());
        }else {
            sb.append(mDevice.getBoldTextClose());
        }
        if(span.underLine){
            sb.append(mDevice.getUnderLineText());
        }else {
            sb.append(mDevice.getUnderLineTextClose());
        }
        sb.append(mDevice.getTextAlignLeft());
        sb.append(mDevice.getDefaultTextSize());

        // The newline goes only after the text; a span built with newline false runs straight into
        // the next span on the same printed line.
        if(span.appNewLine){
            sb.append(span.text);
            sb.append(getNewLine());
        }else {
            sb.append(span.text);
        }
        return sb.toString();

    }


    @Override
    public String getLineType() {
        return "text_line";
    }


    public static class Span {

        private boolean isBord;

        private boolean underLine;

        private String text;

        /**
         * Defaults to true, which the single-argument constructor keeps; the two-argument
         * constructor leaves bold and underline false.
         */
        private boolean appNewLine=true;

        public Span(String input,boolean newline){
            this.text=input;
            this.appNewLine=newline;
        }

        public Span(String input){
            this.text=input;
            this.isBord=false;
            this.underLine=false;
        }


        public Span(String input, boolean isBord, boolean underLine,boolean appNewLine) {
            this.isBord = isBord;
            this.text = input;
            this.underLine = underLine;
            this.appNewLine=appNewLine;
        }
    }

}
