/*
 * Connects the salesman-track view to SalemanTrackModelmpl. Each load method shows the loading
 * indicator and starts one model request; its listener hides loading and either passes the cast
 * result to a view display or drawing method or shows the failure text as a tip. The view is
 * fetched with getView() on the first load call and cached in trackView, while some callbacks use
 * the inherited mView instead. Success payloads are read from objs[0] and cast to the type the
 * matching model method sends, so any change to a model result type must be mirrored here.
 */
package com.calnoren.saas.mvp.maptrack;

import com.calnoren.saas.mvp.IMVPBasePresenter;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.pojo.RouteStayPoint;
import com.calnoren.saas.pojo.RouteStorePoint;
import com.calnoren.saas.pojo.RouteTrackPoint;
import com.calnoren.saas.pojo.Salesman;

import java.util.List;
import java.util.Map;

public class SalemanTrackPresenterImpl extends IMVPBasePresenter<SalemanTrackContract.SalemanTrackView> implements SalemanTrackContract.SalemanTrackPresenter {

    /**
     * One model per presenter, created with it; detachView calls its onDestory.
     */
    private SalemanTrackModelmpl modelmpl = new SalemanTrackModelmpl();

    private SalemanTrackContract.SalemanTrackView trackView;

    public SalemanTrackPresenterImpl() {

    }

    @Override
    public void loadSalemanList(Map<String, Object> params) {
        // Cached on first use; later load calls reuse this reference without calling getView()
        // again.
        if (trackView == null) {
            trackView = getView();
        }

        trackView.showLoading();

        modelmpl.requestAllSaleman(params, new OnPresenterCallBackListener() {

            @Override
            public void onStateSuccess(int type, Object... objs) {
                trackView.hideLoading();

                if (type == 1001) {
                    trackView.showTips(objs[0].toString());
                }
                // The model sends a List<Salesman> on every success, and the list is empty when
                // the server returned no users.
                trackView.updateSalemanDatas(false, (List<Salesman>) objs[0]);
            }

            @Override
            public void onStateFail(int type, Object... objs) {
                trackView.hideLoading();

                // Failure payloads are the network message, rsp.getInfo() or the parse-error text;
                // each is cast to String here.
                trackView.showTips((String) objs[0]);

            }
        });
    }

    @Override
    public void loadSalemanVisitInfo(Map<String, Object> params, boolean self) {
        if (trackView == null) {
            trackView = getView();
        }

        trackView.showLoading();

        modelmpl.requestSalemanVisitInfo(params, self, new OnPresenterCallBackListener() {


            @Override
            public void onStateSuccess(int type, Object... objs) {
                mView.hideLoading();

                Object mPoint = objs[0];
                // Null covers both a parse failure and a failed response, where the model passes a
                // one-element RouteStorePoint array holding null.
                if (mPoint == null) {
                    trackView.showSalemanVisitInfo(null);
                } else {
                    trackView.showSalemanVisitInfo((RouteStorePoint) objs[0]);
                }
            }

            @Override
            public void onStateFail(int type, Object... objs) {
                mView.hideLoading();
                trackView.showTips((String) objs[0]);
            }
        });
    }

    /**
     * 加载点
     */
    @Override
    public void loadStorePoints(Map<String, Object> params, boolean showUnvisit) {
        if (trackView == null) {
            trackView = getView();
        }

        trackView.showLoading();

        modelmpl.requestAllRouteConsumers(params, showUnvisit,  new OnPresenterCallBackListener() {
            @Override
            public void onResponseBefore(Object... objs) {
                // Runs when the model calls onResponseBefore just before posting, showing again
                // the loading indicator already shown above.
                mView.showLoading();
            }

            @Override
            public void onStateSuccess(int type, Object... objs) {
                mView.hideLoading();
                // The map holds only the keys that had data among signInInfoShowList,
                // noVisitedInSomeDaysConsumerList and neverVisitedConsumerList; after a failure it
                // is empty and is still passed on.
                Map<String, List<RouteStorePoint>> responce = (Map<String, List<RouteStorePoint>>) objs[0];
                boolean emptyStoreDatas = responce.isEmpty();
                trackView.drawAllVisitPointByMapDatas(responce);
            }

            @Override
            public void onStateFail(int type, Object... objs) {
                mView.hideLoading();
                trackView.showTips((String) objs[0]);
            }

            @Override
            public void onResponseAfter(Object... objs) {
                mView.hideLoading();
            }
        });
    }

    /**
     * 加载轨迹
     */
    @Override
    public void loadTrackPoints(Map<String, Object> params) {
        if (trackView == null) {
            trackView = getView();
        }

        trackView.showLoading();

        modelmpl.requestTrackPoints(params, new OnPresenterCallBackListener() {
            @Override
            public void onResponseBefore(Object... objs) {
                mView.showLoading();
            }

            @Override
            public void onStateSuccess(int type, Object... objs) {
                mView.hideLoading();
                // Sign-in points have already been removed by the model; after a failure this is
                // an empty RouteTrackPoint, not null.
                RouteTrackPoint responce = (RouteTrackPoint) objs[0];
                trackView.drawTrackLineByMapDatas(responce);
            }

            @Override
            public void onStateFail(int type, Object... objs) {
                mView.hideLoading();
                trackView.showTips((String) objs[0]);
            }

            @Override
            public void onResponseAfter(Object... objs) {
                mView.hideLoading();
            }
        });
    }

    /**
     * 加载停留点
     */
    @Override
    public void loadStayPoints(Map<String, Object> params) {
        if (trackView == null) {
            trackView = getView();
        }

        trackView.showLoading();
        
        modelmpl.requestStayPoints(params, new OnPresenterCallBackListener() {

            @Override
            public void onStateSuccess(int type, Object... objs) {
                mView.hideLoading();
                List<RouteStayPoint> responce = (List<RouteStayPoint>) objs[0];
                // The list may be the model's empty default; it is handed to the view whether or
                // not it is null.
                if(responce != null){
                    boolean emptyDatas = responce.isEmpty();
                }

                trackView.drawStayPointsByMapDatas(responce);
            }

            @Override
            public void onStateFail(int type, Object... objs) {
                // Unlike the other listeners, this one shows the tip before hiding loading.
                trackView.showTips((String) objs[0]);
                mView.hideLoading();
            }
        });
    }


    @Override
    public void detachView() {
        super.detachView();
        // The base detach runs before the model's onDestory.
        modelmpl.onDestory();
    }


}
