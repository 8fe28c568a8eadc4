package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context

/**
 * The preview message shown to a user the app has not signed in.
 */
abstract class PopAnonymousMessageView(context: Context) : PopMessageView(context)
