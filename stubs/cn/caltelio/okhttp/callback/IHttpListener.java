// Stand-in for the OkGo HTTP library (cn.caltelio.okhttp): the listener the app's request layer reports to.
package cn.caltelio.okhttp.callback;

public interface IHttpListener<T> {

    void onResponseSuccess(T data);

    void onNetworkUnavailable();

    void onResponseError(String errorMsg, String errorCode);

    void onNetworkError(String errorMsg);

    void onCacheSuccess(T data, String errorMsg);

    void onPreExecute();

    void onPostExecute();
}
