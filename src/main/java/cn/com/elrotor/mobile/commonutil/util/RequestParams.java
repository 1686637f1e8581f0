/*
 * Serializable wrapper around a string map so it can travel as an Intent extra; the map instance
 * itself must be serializable too.
 */
package cn.com.elrotor.mobile.commonutil.util;

import java.io.Serializable;
import java.util.Map;

/**
 * 请求参数，作为Intent的"map"参数传给HttpService
 */
public class RequestParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
