package com.zenvitec.lib.apiclient

import com.google.gson.Gson

/**
 * The click URL encoder that ApiClientModule provides, made with the ad service's Gson. No file of the
 * SDK calls a member of it, so it holds only that Gson.
 */
class ClickUrlEncoder(private val gson: Gson)
