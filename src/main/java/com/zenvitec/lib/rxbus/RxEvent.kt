package com.zenvitec.lib.rxbus

/**
 * An event sent through RxBus.
 */
abstract class RxEvent
