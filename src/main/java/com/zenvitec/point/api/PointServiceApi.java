/*
 * A client of the point service's two GET calls, the balance and the app's config, each sent
 * through an ApiClient with no query parameters and parsed into its response class.
 */
package com.zenvitec.point.api;

import com.zenvitec.lib.apiclient.ApiClient;
import com.zenvitec.lib.apiclient.ApiException;
import com.zenvitec.point.model.V1GetAppConfigResponse;
import com.zenvitec.point.model.V1GetBalanceResponse;

import java.util.Collections;

/**
 * The point service: the user's balance and the app's point config.
 */
public class PointServiceApi {
  private ApiClient apiClient;

  /**
   * The no-argument constructor makes its own ApiClient; setApiClient can replace it, and each
   * call uses the client held at that time.
   */
  public PointServiceApi() {
    this(new ApiClient());
  }

  public PointServiceApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  public ApiClient getApiClient() {
    return apiClient;
  }

  public void setApiClient(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  /**
   * GET /v1/balance
   */
  public V1GetBalanceResponse getBalance() throws ApiException {
    return apiClient.get("/v1/balance", Collections.<String, String>emptyMap(), V1GetBalanceResponse.class);
  }

  /**
   * GET /v1/app-config
   */
  public V1GetAppConfigResponse getAppConfig() throws ApiException {
    return apiClient.get("/v1/app-config", Collections.<String, String>emptyMap(), V1GetAppConfigResponse.class);
  }
}
