package com.zenvitec.buzzad.benefit

import com.zenvitec.buzzad.benefit.presentation.feed.game.FeedGameStartListener

/**
 * The app's roulette start listener as the feed game's start listener.
 */
class RouletteStartCallback(val rouletteStartListener: RouletteStartListener) : FeedGameStartListener
