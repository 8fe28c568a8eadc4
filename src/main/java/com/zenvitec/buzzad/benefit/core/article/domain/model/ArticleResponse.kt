package com.zenvitec.buzzad.benefit.core.article.domain.model

import com.google.gson.annotations.SerializedName
import com.zenvitec.buzzad.benefit.core.models.Article

/**
 * The ad service's answer: result is null when it has none.
 */
data class ArticleResponse(@SerializedName("result") val result: Result?) {
    data class Result(
        @SerializedName("articles") val articles: List<Article>,
        @SerializedName("cursor") val queryKey: String?,
    )
}
