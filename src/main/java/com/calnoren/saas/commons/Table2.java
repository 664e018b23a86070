package com.calnoren.saas.commons;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印用的文本表格：每行的各列用分隔符（正则）隔开，按列宽（字节，中文算 2）排版；
 * 超出列宽的内容在本列内折行，列宽之外多出的列忽略。
 */
public class Table2 {

    private final String regularExpression;

    private final int[] columnWidth;

    private final List<String[]> rows = new ArrayList<>();

    /** 第一列之后的列靠右对齐 */
    private boolean columnAlignRight;

    /**
     * @param column            表头，为 null 时没有表头
     * @param regularExpression 列分隔符
     * @param columnWidth       各列宽度
     */
    public Table2(String column, String regularExpression, int[] columnWidth) {
        this.regularExpression = regularExpression;
        this.columnWidth = columnWidth;
        if (column != null) {
            addRow(column);
        }
    }

    public void addRow(String row) {
        rows.add(row.split(regularExpression, -1));
    }

    public void setColumnAlignRight(boolean columnAlignRight) {
        this.columnAlignRight = columnAlignRight;
    }

    public String getTableText() {
        StringBuilder sb = new StringBuilder();
        for (String[] row : rows) {
            List<List<String>> cells = new ArrayList<>();
            int lines = 1;
            for (int i = 0; i < columnWidth.length; i++) {
                List<String> parts = split(i < row.length ? row[i] : "", columnWidth[i]);
                cells.add(parts);
                lines = Math.max(lines, parts.size());
            }
            for (int line = 0; line < lines; line++) {
                for (int i = 0; i < columnWidth.length; i++) {
                    List<String> parts = cells.get(i);
                    String text = line < parts.size() ? parts.get(line) : "";
                    String space = Utils.getWhiteSpace(columnWidth[i] - Utils.getByteLength(text));
                    sb.append(columnAlignRight && i > 0 ? space + text : text + space);
                }
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /** 按宽度把文本分成若干段 */
    private static List<String> split(String text, int width) {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        int partWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            String c = String.valueOf(text.charAt(i));
            int w = Utils.getByteLength(c);
            if (partWidth + w > width && part.length() > 0) {
                parts.add(part.toString());
                part.setLength(0);
                partWidth = 0;
            }
            part.append(c);
            partWidth += w;
        }
        parts.add(part.toString());
        return parts;
    }
}
