/*
 * Tells the player whether the user is signed in.
 */
package com.zenvitec.buzzvideo.auth

interface VideoAuthManager {
    fun isLogin(): Boolean
}
