/*
 * Adds a cid cookie and an authorization header to each outgoing request before passing it down
 * the OkHttp chain. The cookie depends on the action query parameter; the header carries the
 * cached user's safe token.
 */
package com.calnoren.saas.commons.okhttp;

import android.text.TextUtils;

import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.pojo.User;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        try{
            HttpUrl url = request.url();
            String action = url.queryParameter("action");

            // Login, password reset and verification-code login get the fixed cookie cid=2. Other
            // actions use the cached user's cid, and no cookie is added when the user or the cid
            // is null.
            if("login".equals(action) || "restpass".equals(action) || "loginByVerCode".equals(action)){
                builder.header("Cookie", "cid=2");
            }
            else{
                User user = AppCache.getInstance().getUser();
                if(user != null){
                    Long cid = user.getCid();
                    if(cid != null) {
                        builder.header("Cookie", "cid=" + cid + "");
                    }else{
                        Log.i("CookieInterceptor", "Cookie Cid is Null:" + action);
                    }
                }else{
                    Log.i("CookieInterceptor", "Cookie User is Null:" + action);
                }
            }
        }catch (Exception e){
            // Errors while choosing the cookie are only logged, so the request still proceeds,
            // possibly without a cookie.
            Log.i("CookieInterceptor", "CookieError = " + Utils.getMessageByException(e));
        }
        String safeToken = AppCache.getInstance().getUser().getSafeToken();
        if(!TextUtils.isEmpty(safeToken)){
            // addHeader appends instead of replacing, so any authorization header already on the
            // request is kept as well.
            builder.addHeader("authorization", AppCache.getInstance().getUser().getSafeToken());
        }
        return chain.proceed(builder.build());
    }
}
