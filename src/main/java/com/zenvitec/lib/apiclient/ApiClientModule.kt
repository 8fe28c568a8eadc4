package com.zenvitec.lib.apiclient

import dagger.Module

/**
 * The ad API client's module. Its providers (the ad service and the click URL encoder, see
 * ApiClientModule_*Factory) come with the ad models that use them; nothing in the base graph asks
 * for them yet.
 */
@Module
class ApiClientModule
