/*
 * Abstract base for the fragments of the map-based customer selection. Subclasses receive the
 * presenter through setPresenter and implement hooks for adding or removing a selected consumer,
 * clearing the selection, refreshing area, route, big-consumer and extra-info data, and centring
 * the map on a set of points.
 */
package com.calnoren.saas.mvp.push;

import com.baidu.mapapi.model.LatLng;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.mvp.push.model.AreaTreeNode;
import com.calnoren.saas.mvp.push.model.ChooseRouteForPush;
import com.calnoren.saas.mvp.push.model.ConsumerForPush;
import com.calnoren.saas.mvp.push.model.ConsumerOtherInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectCustomerFragment extends BaseFragment {

    /**
     * Stays null until setPresenter is called, so subclasses cannot use it before then.
     */
    protected SelectCustomerWithMapContract.PresenterInterface mPresenter;

    public void setPresenter(SelectCustomerWithMapContract.PresenterInterface presenter){
        mPresenter = presenter;
    }

    /**
     * The add and remove hooks receive the consumer affected along with the current list of
     * selected consumers.
     */
    public abstract void addSignalConsumer(ConsumerForPush consumer, ArrayList<ConsumerForPush> consumers);

    public abstract void removeSignalConsumer(ConsumerForPush consumer, ArrayList<ConsumerForPush> consumers);

    public abstract void clearAllSelectConsumer();

    public abstract void refreshAreaList(AreaTreeNode areaNode);

    public abstract void refreshRouteConsumer(List<ChooseRouteForPush> routeList);

    public abstract void refreshRouteConsumer(ChooseRouteForPush route);

    public abstract void refreshAreaConsumer(List<AreaTreeNode> areaConsumerInfos);

    public abstract void refreshBigConsumer(List<ConsumerForPush> BigConsumerInfos);

    public abstract void refreshCustomerOtherInfo(List<ConsumerOtherInfo> customerOtherInfos);

    public abstract void setPointCenter(List<LatLng> points);
}
