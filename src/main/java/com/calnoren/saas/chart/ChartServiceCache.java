/*
 * Static registry pairing each report id with a chart service and a row layout. initMap fills both
 * maps with the same fourteen ids: the service map is keyed by the id as a string, the layout map
 * by the integer. The maps are shared across the process, and the getters return the live maps, so
 * callers share and can change them. clear empties both.
 */
package com.calnoren.saas.chart;

import android.widget.BaseAdapter;

import com.calnoren.saas.R;

import java.util.HashMap;
import java.util.Map;

public class ChartServiceCache {
    private static Map<String, ChartService> serviceMap = new HashMap<String, ChartService>();
    private static Map<Integer, Integer> layoutIdMap = new HashMap<Integer, Integer>();

    public static Map<Integer, Integer> getLayoutIdMap() {
        return layoutIdMap;
    }

    public static Map<String, ChartService> getServiceMap() {
        return serviceMap;
    }

    public static void clear() {
        layoutIdMap.clear();
        serviceMap.clear();
    }

    /**
     * Each call builds new service instances bound to the given adapter and replaces any under the
     * same key, so their fetch flags start false and each card fetches again.
     */
    public static void initMap(BaseAdapter adapter) {
        serviceMap.put("-1003", new SaleAmountAnalysis(adapter));
        serviceMap.put("-1004", new OrderAmountAnalysis(adapter));
        serviceMap.put("96", new SaleTrendAnalysis(adapter));
        serviceMap.put("130", new VisitCusstomerActiveAnalysis(adapter));
        serviceMap.put("-1005", new HotOrderGoodsAnalysis(adapter));
        serviceMap.put("-1001", new AddedConsumerAnalysis(adapter));
        serviceMap.put("-1002", new VisitAnalysis(adapter));
        serviceMap.put("-1000", new VisitRankingAnalysis(adapter));
        serviceMap.put("92", new SalesManPerformanceRankingAnalysis(adapter));
        serviceMap.put("94", new SupplierBrandSaleAnalysis(adapter));
        serviceMap.put("95", new HotGoodsAnalysis(adapter));
        serviceMap.put("100", new UnsoldGoodsAnalysis(adapter));
        serviceMap.put("91", new ConsumerSaleamountAnalysis(adapter));
        serviceMap.put("118", new ProfitAnalysis(adapter));

        // Layout keys must match the service keys numerically, as -1001 here pairs with "-1001"
        // above; a key missing from either map gives null on lookup.
        layoutIdMap.put(-1003, R.layout.list_chart_item_26);
        layoutIdMap.put(-1004, R.layout.list_chart_item_38);
        layoutIdMap.put(96, R.layout.list_chart_item_15);
        layoutIdMap.put(130, R.layout.list_chart_item_36);
        layoutIdMap.put(-1005, R.layout.list_chart_item_37);
        layoutIdMap.put(-1001, R.layout.list_chart_item_27);
        layoutIdMap.put(-1002, R.layout.list_chart_item_19);
        layoutIdMap.put(-1000, R.layout.list_chart_item_28);
        layoutIdMap.put(92, R.layout.list_chart_item_12);
        layoutIdMap.put(94, R.layout.list_chart_item_13);
        layoutIdMap.put(95, R.layout.list_chart_item_14);
        layoutIdMap.put(100, R.layout.list_chart_item_17);
        layoutIdMap.put(91, R.layout.list_chart_item_11);
        layoutIdMap.put(118, R.layout.list_chart_item_25);
    }
}
