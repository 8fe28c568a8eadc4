/*
 * Holds a shared Pixelog logger, built lazily through PixelLoader on first use.
 */
package com.zenrovel.cashblock.business.data.store.block

import com.zenrovel.cashblock.library.pixel.Pixelog

internal object Settings {
    val pixel: Pixelog by lazy(PixelLoader())
}
