/*
 * Pairs a list of consumer ids with the current user's cid. Both builders read the cid from the
 * cached user first. They return the object with consumerIdList left null when the input is null
 * or empty. Otherwise they fill a new list, skipping blank strings or null consumers and ids.
 */
package com.calnoren.saas.mvp.push.model;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListConsuermId {

    private Long cid;
    private List<Long> consumerIdList;

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public List<Long> getConsumerIdList() {
        return consumerIdList;
    }

    public void setConsumerIdList(List<Long> consumerIdList) {
        this.consumerIdList = consumerIdList;
    }

    /**
     * Each non-empty string is converted with Utils.parseLong; for ["12", "", "7"] the list
     * becomes [12, 7].
     */
    public static ListConsuermId buildByIdList(List<String> tmpConsumerIdList) {
        ListConsuermId listConsuermId=new ListConsuermId();
        listConsuermId.setCid(AppCache.getInstance().getUser().getCid());
        if(tmpConsumerIdList==null ||tmpConsumerIdList.isEmpty() ){
            return listConsuermId;
        }
        List<Long> consumerIdList=new ArrayList<>();
        for(String tmpId:tmpConsumerIdList){
            if(StringUtils.isNotEmpty(tmpId)){
                consumerIdList.add(Utils.parseLong(tmpId));
            }
        }
        listConsuermId.setConsumerIdList(consumerIdList);
        return listConsuermId;
    }

    /**
     * Works like buildByIdList but takes the ids straight from ConsumerForPush objects, skipping
     * null entries and entries whose id is null.
     */
    public static ListConsuermId buildByConsumerList(List<ConsumerForPush> tmpConsumerIdList) {
        ListConsuermId listConsuermId=new ListConsuermId();
        listConsuermId.setCid(AppCache.getInstance().getUser().getCid());
        if(tmpConsumerIdList==null ||tmpConsumerIdList.isEmpty() ){
            return listConsuermId;
        }
        List<Long> consumerIdList=new ArrayList<>();
        for(ConsumerForPush tmpId:tmpConsumerIdList){
            if(tmpId!=null && tmpId.getId()!=null){
                consumerIdList.add(tmpId.getId());
            }
        }
        listConsuermId.setConsumerIdList(consumerIdList);
        return listConsuermId;
    }
}
