package com.zenvitec.buzzad.benefit.core.ad.data.source.remote

import com.zenvitec.buzzad.benefit.core.ad.data.source.AdDataSource
import javax.inject.Inject

class AdRemoteDataSourceRetrofit @Inject constructor() : AdDataSource
