/*
 * One config key/value pair; Gson leaves a field null when the JSON lacks it.
 */
package com.zenvitec.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * One remote config entry.
 */
public class V1Config {
  @SerializedName("key")
  private String key;

  @SerializedName("value")
  private String value;

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }
}
