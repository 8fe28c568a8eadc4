package com.zenvitec.buzzad.benefit.core.article

/**
 * An article category, sent by its key.
 */
class ArticleCategory(val key: String) {
    override fun toString(): String = key
}
