/*
 * Provides the event URL data source through injection; it has no members.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source.remote

import com.zenvitec.buzzad.benefit.core.ad.data.source.EventUrlDataSource
import javax.inject.Inject

class EventUrlDataSourceRetrofit @Inject constructor() : EventUrlDataSource
