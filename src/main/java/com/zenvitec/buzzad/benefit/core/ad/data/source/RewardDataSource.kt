package com.zenvitec.buzzad.benefit.core.ad.data.source

interface RewardDataSource
