package com.weltabex.support;

import com.weltabex.model.HttpResponse;

/** Told on the main thread when a background request has its answer (null when there is none). */
public interface CountryCodeCallback {
    void onResponse(HttpResponse response);
}
