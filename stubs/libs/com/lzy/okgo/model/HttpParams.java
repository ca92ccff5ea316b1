// Stand-in for OkGo's HttpParams (com.lzy.okgo.model): request parameters in insertion order; a key put
// again replaces its value (the optional trailing flags are accepted as the callers pass them).
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    /**
     * isReplace is ignored; the real OkGo keeps both values when it is false.
     */
    public void put(String key, String value, boolean... isReplace) {
        urlParamsMap.put(key, value);
    }

    public void put(String key, int value, boolean... isReplace) {
        urlParamsMap.put(key, String.valueOf(value));
    }

    public void put(String key, long value, boolean... isReplace) {
        urlParamsMap.put(key, String.valueOf(value));
    }
}
