/*
 * Builds the values for an API-scene event. The status text always goes under "status"; when a
 * cached user exists, the same text is also stored prefixed with that user's ids.
 */
package com.calnoren.saas.commons.event;

import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.pojo.User;

import java.util.HashMap;
import java.util.Map;

class EventValueApi extends BaseValue {
    private  String info;
    EventValueApi(String info) {
        this.info = info;
    }

    @Override
    Map<String, String> packageScenesValue() {
        Map<String, String> values = new HashMap<>();
        values.put("status",info);
        //api 相关场景事件上传
        User user = AppCache.getInstance().getUser();
        if(user!=null){
            Long cid = user.getCid();
            Long uid = user.getId();
            if(cid!=null){
                // With a cid of 7 and info "ok", this stores "7_ok".
                values.put("user_cid",cid+"_"+info);
            }
            if(uid!=null){
                // With a cid of 7, a uid of 3 and info "ok", this stores "7_3_ok".
                values.put("user_uid",cid+"_"+uid+"_"+info);
            }
        }
        return values;
    }
}
