/* Stand-in for xUtils 2: the request methods. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { POST }
}
