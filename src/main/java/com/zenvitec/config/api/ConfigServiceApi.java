/*
 * Client for the remote config service. listConfigs puts the ids into query parameters and runs a
 * blocking GET through the ApiClient it holds. That client supplies the base path, the headers and
 * the JSON decoding into V1ListConfigsResponse.
 */
package com.zenvitec.config.api;

import com.zenvitec.config.model.V1ListConfigsResponse;
import com.zenvitec.lib.apiclient.ApiClient;
import com.zenvitec.lib.apiclient.ApiException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The config service: the remote config entries of an app (and unit).
 */
public class ConfigServiceApi {
  private ApiClient apiClient;

  /**
   * The new ApiClient's base path stays empty until it is set.
   */
  public ConfigServiceApi() {
    this(new ApiClient());
  }

  public ConfigServiceApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  public ApiClient getApiClient() {
    return apiClient;
  }

  public void setApiClient(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  /**
   * GET /config/v1/configs
   */
  public V1ListConfigsResponse listConfigs(String appId, String unitId, String ifa) throws ApiException {
    // LinkedHashMap keeps this parameter order; ApiClient.get leaves null values out of the URL.
    Map<String, String> query = new LinkedHashMap<String, String>();
    query.put("app_id", appId);
    query.put("unit_id", unitId);
    query.put("ifa", ifa);
    return apiClient.get("/config/v1/configs", query, V1ListConfigsResponse.class);
  }
}
