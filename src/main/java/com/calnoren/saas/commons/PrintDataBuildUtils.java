/*
 * Collects printer rows into a list, skipping empty rows, with helpers for a title block,
 * newline-ended rows and goods names.
 */
package com.calnoren.saas.commons;

import android.text.TextUtils;

import java.util.List;

public class PrintDataBuildUtils {
   public static String NEW_LINE = "\n";
   private  static final String SPECIAL_END = "! 0 200 200";

   public static void appendPrintRow(String row,List<String> rows){
      if(TextUtils.isEmpty(row) || rows == null)
         return;

      // When a row starting with SPECIAL_END follows an earlier row, a trailing \r\n is first cut
      // from that earlier row so nothing separates the two; a lone \n is left alone.
      if(row.startsWith(SPECIAL_END) && rows.size() > 0 ){
         String temp = rows.get(rows.size() - 1);
         if(temp.endsWith("\r\n")) {
            temp = temp.substring(0, temp.length() - 2);
            rows.set(rows.size() - 1, temp);
         }
      }

      rows.add(row);
   }

   /**
    * 单据抬头：大字居中打印，之后恢复正常字体和左对齐
    */
   public static void appendTitle(String title, List<String> rows, AbsPrintManager manager){
      // The manager's font and alignment rows go before the title and the normal ones after it, so
      // later rows print normally; any that is empty is dropped by appendPrintRow.
      if(TextUtils.isEmpty(title) || rows == null)
         return;

      appendPrintRow(manager.getM_cmdBigFont(), rows);
      appendPrintRow(manager.getM_cmdMiddleAlign(), rows);
      appendPrintRow(title + NEW_LINE, rows);
      appendPrintRow(manager.getM_cmdNormalFont(), rows);
      appendPrintRow(manager.getM_cmdLeftAlign(), rows);
      appendPrintRow(NEW_LINE, rows);
   }

   /**
    * 打印一行并换行
    */
   public static void appendPrintRowWithLine(String row, List<String> rows){
      if(TextUtils.isEmpty(row))
         return;

      appendPrintRow(row + NEW_LINE, rows);
   }

   /**
    * 商品名称中的分号是表格的列分隔符，打印前去掉
    */
   public static String removeSemicolonFromGoodsName(String goodsName){
      if(TextUtils.isEmpty(goodsName))
         return "";

      return goodsName.replaceAll(";", "");
   }
}
