// Stand-in for the OkGo HTTP library (cn.caltelio.okhttp): cache modes; this stand-in keeps no cache, so NO_CACHE is the one mode.
package cn.caltelio.okhttp.cache;

public enum CacheMode {
    NO_CACHE
}
