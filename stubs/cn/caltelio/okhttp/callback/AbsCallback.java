// Stand-in for the OkGo HTTP library (cn.caltelio.okhttp): the callback of one request; every method
// but convertSuccess/onSuccess runs on the main thread, convertSuccess on the network thread.
package cn.caltelio.okhttp.callback;

import cn.caltelio.okhttp.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** 请求前（主线程） */
    public void onPreExecute(BaseRequest request) {
    }

    /** 无网络时，不发请求 */
    public void onNetworkUnavailable(BaseRequest request) {
    }

    /** 把响应体转成 T（子线程） */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** 网络失败、非 2xx 或转换失败时，先于 onError 调用 */
    public void parseError(Call call, Exception e) {
    }

    public void onError(Call call, Response response, Exception e) {
    }

    /** 成功或失败之后都会调用 */
    public void onPostExecute(T t, Exception e) {
    }
}
