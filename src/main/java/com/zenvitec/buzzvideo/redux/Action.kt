package com.zenvitec.buzzvideo.redux

/**
 * Anything dispatched to a Store.
 */
interface Action

/**
 * The video player's own actions.
 */
interface BuzzVideoAction : Action
