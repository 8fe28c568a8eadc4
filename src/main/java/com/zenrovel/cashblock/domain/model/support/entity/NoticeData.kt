/*
 * A notice's id, title and contents, each empty text when absent.
 */
package com.zenrovel.cashblock.domain.model.support.entity

data class NoticeData(val noticeId: String, val title: String, val contents: String)
