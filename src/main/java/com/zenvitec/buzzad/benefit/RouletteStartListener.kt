package com.zenvitec.buzzad.benefit

/**
 * Handed to BuzzAdBenefitRoulette.startRoulette (the roulette reports nothing through it yet).
 */
interface RouletteStartListener
