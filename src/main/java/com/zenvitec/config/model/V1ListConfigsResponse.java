package com.zenvitec.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of listConfigs: the config entries.
 */
public class V1ListConfigsResponse {
  @SerializedName("configs")
  private List<V1Config> configs;

  public List<V1Config> getConfigs() {
    return configs;
  }
}
