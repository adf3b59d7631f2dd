/*
 * Holds the backend host name in a mutable static field.
 */
package com.g.is;

public class UrlConfig {
    /**
     * 后台域名
     */
    public static class Domain {
        public static String host = "service-host.example";
    }
}
