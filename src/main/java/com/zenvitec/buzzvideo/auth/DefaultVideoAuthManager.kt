package com.zenvitec.buzzvideo.auth

/**
 * The player on its own has no sign-in: always logged in.
 */
class DefaultVideoAuthManager : VideoAuthManager {
    override fun isLogin(): Boolean = true
}
