package com.zenvitec.buzzad.benefit.pop.toolbar

/**
 * The pop toolbar's menus that carry a notification badge.
 */
enum class PopMenuItemType {
    Potto,
    Pedometer,
    Roulette,
}
