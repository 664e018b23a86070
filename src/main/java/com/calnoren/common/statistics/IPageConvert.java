package com.calnoren.common.statistics;

/**
 * describe: 界面转换器
 */
public interface IPageConvert {
    /**
     * 界面转为名字
     *
     * @param page 界面
     * @return 名字
     */
    String convertPageToName(String page);
}
