package com.zenvitec.buzzad.benefit.core.auth

/**
 * Loads the device's advertising id; its call comes with the caller that needs it (none is named
 * yet).
 */
object LoadAdIdUseCase
