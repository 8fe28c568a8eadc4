package com.weltabex.model;

/**
 * A finished request's answer as the callbacks read it: the status code (an HTTP code, or -1 when
 * the request failed), the body text and the parsed result.
 */
public class HttpResponse {
    private final int statusCode;
    private final String body;
    private final Object result;

    public HttpResponse(int statusCode, String body, Object result) {
        this.statusCode = statusCode;
        this.body = body;
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getResponseCode() {
        return statusCode;
    }

    public int getResultCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public Object getResult() {
        return result;
    }
}
