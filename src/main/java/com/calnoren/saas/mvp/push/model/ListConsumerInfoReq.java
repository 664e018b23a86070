package com.calnoren.saas.mvp.push.model;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body for the paged customer query of the push screens: the current user's cid, the
 * consumer ids to limit to, the search text, area and route filters and the page. Sent as JSON, so
 * a null field is left out.
 */
public class ListConsumerInfoReq {

    private Long cid;
    private List<Long> consumerIdList;
    private String queryText;
    private Long areaId;
    private Long routeId;
    private Integer page;
    private Integer rows;

    /**
     * Null or empty ids leave the id list null, so no id filter is sent.
     */
    public static ListConsumerInfoReq buildByIdList(List<String> tmpConsumerIdList, String queryText, Long areaId,
                                                    Long routeId, int page, int rows) {
        ListConsumerInfoReq req = new ListConsumerInfoReq();
        req.cid = AppCache.getInstance().getUser().getCid();
        req.queryText = StringUtils.isNotEmpty(queryText) ? queryText : null;
        req.areaId = areaId;
        req.routeId = routeId;
        req.page = page;
        req.rows = rows;
        if (tmpConsumerIdList == null || tmpConsumerIdList.isEmpty()) {
            return req;
        }
        List<Long> consumerIdList = new ArrayList<>();
        for (String tmpId : tmpConsumerIdList) {
            if (StringUtils.isNotEmpty(tmpId)) {
                consumerIdList.add(Utils.parseLong(tmpId));
            }
        }
        req.consumerIdList = consumerIdList;
        return req;
    }
}
