/*
 * Read-only view of the current user profile. AuthManager implements it and ArticlesLoader reads
 * it.
 */
package com.zenvitec.buzzad.benefit.core.auth

import com.zenvitec.buzzad.benefit.core.models.UserProfile

interface BuzzAdSessionRepository {
    val userProfile: UserProfile
}
