/*
 * Hands out back-end services by name from one Retrofit instance whose base URL comes from
 * UrlConfig.Domain.host. Each call rebuilds Retrofit and drops the cached services when that URL
 * changes. Only the name confme creates a service; any other name returns null.
 */
package com.g.is;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * 按名称提供后台接口服务；地址取自 UrlConfig.Domain.host（无协议时按 https）。
 */
public class ApiManager {

    private static final ApiManager INSTANCE = new ApiManager();

    private final Map<String, Object> services = new HashMap<>();
    private String baseUrl;
    private Retrofit retrofit;

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so the URL check, the rebuild and the cache fill happen as one step.
     */
    public synchronized Object getService(String name) {
        String host = UrlConfig.Domain.host;
        String url = (host.contains("://") ? host : "https://" + host) + "/";
        if (!url.equals(baseUrl)) {
            baseUrl = url;
            retrofit = new Retrofit.Builder().baseUrl(url).build();
            services.clear();
        }
        Object service = services.get(name);
        if (service == null && "confme".equals(name)) {
            service = retrofit.create(AliTokenService.class);
            services.put(name, service);
        }
        return service;
    }
}
