package com.zenrovel.cashblock.business.data.store.block

import com.zenrovel.cashblock.library.pixel.Pixelog

/**
 * Makes the SDK's one logger, for Settings.pixel.
 */
internal class PixelLoader : () -> Pixelog {
    override fun invoke(): Pixelog = Pixelog("CashBlock")
}
