// Stand-in for the OkGo HTTP library (cn.caltelio.okhttp): a callback that reads the body as text.
package cn.caltelio.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertSuccess(Response response) throws Exception {
        String s = response.body().string();
        response.close();
        return s;
    }
}
