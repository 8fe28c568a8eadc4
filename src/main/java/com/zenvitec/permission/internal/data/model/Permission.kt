package com.zenvitec.permission.internal.data.model

import android.content.Context

/**
 * A runtime permission the SDK may ask for.
 */
abstract class Permission {
    abstract val manifestPermission: String

    abstract fun isNeedToRequestPermission(context: Context): Boolean
}
