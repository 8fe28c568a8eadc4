/*
 * Whether a permission is held after a check or request.
 */
package com.zenvitec.permission

enum class GrantStatus {
    GRANTED,
    DENIED,
}
