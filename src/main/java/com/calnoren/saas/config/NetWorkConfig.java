package com.calnoren.saas.config;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * 服务器环境配置：各环境的 Api 和 H5 地址随应用发布（res/raw/net_env.properties），
 * 当前环境保存在 "env_type"；local（或未配置地址的环境）用环境面板保存的地址 "env_input_url"/"env_input_url_h5"，
 * 未保存时用配置文件中 local 的地址（本机）。
 */
public class NetWorkConfig {
    private static final String TAG = "NetWorkConfig";
    private static final String KEY_ENV_TYPE = "env_type";
    private static final String KEY_INPUT_URL = "env_input_url";
    private static final String KEY_INPUT_URL_H5 = "env_input_url_h5";

    public static final String ENV_LOCAL = "local";
    public static final String ENV_PRD = "prd";

    private static Properties sEnv;

    private static synchronized Properties env() {
        if (sEnv == null) {
            Properties p = new Properties();
            try (InputStream in = Utils.getApp().getResources().openRawResource(R.raw.net_env)) {
                p.load(in);
            } catch (Exception e) {
                Log.e(TAG, "load net env error", e);
            }
            sEnv = p;
        }
        return sEnv;
    }

    /**
     * 当前环境类型，未切换过时为配置文件的 default
     */
    public static String getEnvType() {
        String type = SPUtils.getInstance().getString(KEY_ENV_TYPE);
        return TextUtils.isEmpty(type) ? env().getProperty("default", ENV_LOCAL) : type;
    }

    /**
     * 切换环境（重启或重新登录后生效）
     */
    public static void changeNetWorkType(String type) {
        SPUtils.getInstance().put(KEY_ENV_TYPE, type, true);
    }

    /**
     * 当前环境的 Api 地址（原样）
     */
    public static String getRawBaseUrl() {
        return getUrl(".api", KEY_INPUT_URL);
    }

    /**
     * 拼接接口路径用的 Api 地址（去掉末尾的 "/"）
     */
    public static String getBaseUrl() {
        String url = getRawBaseUrl();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * 当前环境的 H5 地址，以 "/" 结尾，页面路径直接拼在后面
     */
    public static String getH5Url() {
        return getUrl(".h5", KEY_INPUT_URL_H5);
    }

    private static String getUrl(String suffix, String inputKey) {
        String type = getEnvType();
        String url = ENV_LOCAL.equals(type) ? null : env().getProperty(type + suffix);
        if (TextUtils.isEmpty(url)) {
            url = SPUtils.getInstance().getString(inputKey);
        }
        if (TextUtils.isEmpty(url)) {
            url = env().getProperty(ENV_LOCAL + suffix, "");
        }
        return url;
    }
}
