package com.zenvitec.buzzad.benefit.presentation.feed.game

/**
 * Handed to FeedGame.start; the game's integration (the roulette) reports the start through it.
 */
interface FeedGameStartListener
