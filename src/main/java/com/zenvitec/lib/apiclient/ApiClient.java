/*
 * Blocking HTTP client for the service API classes. get() joins the base path and the path into a
 * URL, adds the non-null query parameters and every default header, runs the call on OkHttp, and
 * decodes a successful body with Gson. A non-2xx answer becomes an ApiException carrying the code
 * and body; an I/O failure becomes an ApiException wrapping the cause.
 */
package com.zenvitec.lib.apiclient;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP client of the generated service APIs (config, point): a base path, default headers,
 * and blocking JSON calls that throw ApiException on a non-2xx answer.
 */
public class ApiClient {
  /**
   * Stays empty until setBasePath, so path alone must then be an absolute URL; HttpUrl.get throws
   * IllegalArgumentException for a malformed one.
   */
  private String basePath = "";
  private final Map<String, String> defaultHeaderMap = new LinkedHashMap<String, String>();
  private final OkHttpClient httpClient = new OkHttpClient();
  private final Gson gson = new Gson();

  public String getBasePath() {
    return basePath;
  }

  public ApiClient setBasePath(String basePath) {
    this.basePath = basePath;
    return this;
  }

  /**
   * A repeated key replaces the earlier value.
   */
  public ApiClient addDefaultHeader(String key, String value) {
    defaultHeaderMap.put(key, value);
    return this;
  }

  public <T> T get(String path, Map<String, String> queryParams, Type returnType) throws ApiException {
    HttpUrl.Builder url = HttpUrl.get(basePath + path).newBuilder();
    for (Map.Entry<String, String> param : queryParams.entrySet()) {
      if (param.getValue() != null) {
        url.addQueryParameter(param.getKey(), param.getValue());
      }
    }
    Request.Builder builder = new Request.Builder().url(url.build());
    for (Map.Entry<String, String> header : defaultHeaderMap.entrySet()) {
      builder.header(header.getKey(), header.getValue());
    }
    try (Response response = httpClient.newCall(builder.build()).execute()) {
      // The body is read once, and both the error message and the parsing use it.
      String body = response.body() != null ? response.body().string() : null;
      if (!response.isSuccessful()) {
        throw new ApiException(response.code(), body);
      }
      // Gson returns null for an empty body.
      return gson.fromJson(body, returnType);
    } catch (IOException e) {
      throw new ApiException(e);
    }
  }
}
