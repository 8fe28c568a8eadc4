/*
 * Theme type built on ZenvitecTheme, with a copy constructor that passes another theme to apply
 * and a shared global theme.
 */
package com.zenvitec.buzzad.benefit.presentation

import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

class BuzzAdTheme() : ZenvitecTheme<BuzzAdTheme>() {

    constructor(buzzAdTheme: BuzzAdTheme) : this() {
        apply(buzzAdTheme)
    }

    companion object {
        @JvmStatic
        var globalTheme: BuzzAdTheme = BuzzAdTheme()
    }
}
