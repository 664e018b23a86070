// Stand-in for the OkGo HTTP library (cn.caltelio.okhttp): the common part of a request (url, tag,
// cache settings, form fields and files); execute() runs it on okhttp3 and reports to the callback.
package cn.caltelio.okhttp.request;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.caltelio.okhttp.OkGo;
import cn.caltelio.okhttp.cache.CacheMode;
import cn.caltelio.okhttp.callback.AbsCallback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected String cacheKey;
    /** 表单参数 */
    protected final Map<String, String> urlParams = new LinkedHashMap<>();
    /** 上传的文件：字段名 -> 文件，文件名 */
    protected final Map<String, Map<String, File>> fileParams = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
        this.cacheKey = url;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    /** 添加表单参数，isReplace 为 false 时不覆盖已有的同名参数 */
    public R params(Map<String, ?> params, boolean... isReplace) {
        boolean replace = isReplace.length == 0 || isReplace[0];
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (replace || !urlParams.containsKey(entry.getKey())) {
                    urlParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return (R) this;
    }

    public R params(String key, File file, String fileName) {
        Map<String, File> files = fileParams.get(key);
        if (files == null) {
            files = new LinkedHashMap<>();
            fileParams.put(key, files);
        }
        files.put(fileName, file);
        return (R) this;
    }

    protected abstract RequestBody generateRequestBody();

    Request generateRequest() {
        return new Request.Builder().url(url).tag(tag).post(generateRequestBody()).build();
    }

    /** 同步执行（不能在主线程调用） */
    public Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).execute();
    }

    public <T> void execute(AbsCallback<T> callback) {
        OkGo.getInstance().execute(this, generateRequest(), callback);
    }
}
