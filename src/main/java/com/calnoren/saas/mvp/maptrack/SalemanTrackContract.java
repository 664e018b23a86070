/*
 * Declares the view and presenter sides of the salesman track screen. The view receives salesman
 * lists with a refresh flag, one store point's visit info, stay points, a track line, and store
 * points grouped in lists under string keys. Each presenter load method takes a String-to-Object
 * map, and two of them also take a boolean flag.
 */
package com.calnoren.saas.mvp.maptrack;

import com.calnoren.saas.mvp.IMVPBaseView;
import com.calnoren.saas.mvp.IMvpBaseContract;
import com.calnoren.saas.pojo.RouteStayPoint;
import com.calnoren.saas.pojo.RouteStorePoint;
import com.calnoren.saas.pojo.RouteTrackPoint;
import com.calnoren.saas.pojo.Salesman;

import java.util.List;
import java.util.Map;

public interface SalemanTrackContract extends IMvpBaseContract {
    interface SalemanTrackView extends IMVPBaseView {
        void updateSalemanDatas(boolean isRefresh, List<Salesman> salemanList);
        void showSalemanVisitInfo(RouteStorePoint mRouteStorePoint);
        void drawStayPointsByMapDatas(List<RouteStayPoint> mRouteStayPointList);
        void drawTrackLineByMapDatas(RouteTrackPoint mRouteTrackPoint);
        void drawAllVisitPointByMapDatas(Map<String, List<RouteStorePoint>> storePointMap);
    }

    interface SalemanTrackPresenter {
        void loadSalemanList(Map<String, Object> map);
        void loadStorePoints(Map<String, Object> map, boolean single);
        void loadSalemanVisitInfo(Map<String, Object> map, boolean isFresh);
        void loadTrackPoints(Map<String, Object> map);
        void loadStayPoints(Map<String, Object> map);
    }
}
