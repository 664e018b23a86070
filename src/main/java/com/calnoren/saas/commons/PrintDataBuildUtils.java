package com.calnoren.saas.commons;

import android.text.TextUtils;

import java.util.List;

public class PrintDataBuildUtils {
   public static String NEW_LINE = "\n";
   private  static final String SPECIAL_END = "! 0 200 200";

   public static void appendPrintRow(String row,List<String> rows){
      if(TextUtils.isEmpty(row) || rows == null)
         return;

      // Before a row starting with the "! 0 200 200" header, a trailing CRLF on the previous row
      // is removed. Empty rows and a null list are ignored.
      if(row.startsWith(SPECIAL_END) && rows.size() > 0 ){
         String temp = rows.get(rows.size() - 1);
         if(temp.endsWith("\r\n")) {
            temp = temp.substring(0, temp.length() - 2);
            rows.set(rows.size() - 1, temp);
         }
      }

      rows.add(row);
   }
}
