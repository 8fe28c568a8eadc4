/*
 * Two singleton actions that start and stop the middleware's call-state monitoring.
 */
package com.zenvitec.buzzvideo.redux

sealed class CallingStateAction: BuzzVideoAction {
    object StartCallingStateChecker : CallingStateAction()
    object StopCallingStateChecker : CallingStateAction()
}
