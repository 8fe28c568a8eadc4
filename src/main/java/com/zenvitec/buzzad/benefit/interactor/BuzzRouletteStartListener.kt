package com.zenvitec.buzzad.benefit.interactor

import com.zenvitec.buzzad.benefit.presentation.feed.game.FeedGameStartListener
import com.zenvitec.buzzroulette.BuzzRoulette

/**
 * The feed game's start listener as the roulette SDK's.
 */
class BuzzRouletteStartListener(val listener: FeedGameStartListener?) : BuzzRoulette.StartListener
