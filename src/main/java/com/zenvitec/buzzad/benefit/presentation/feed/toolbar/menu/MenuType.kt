package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu

/**
 * The feed toolbar's right-side menus.
 */
enum class MenuType {
    INQUIRY,
    ROULETTE,
    SETTINGS,
}
