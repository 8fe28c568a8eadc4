/*
 * Runs the clear action it was built with, which UserContextModule supplies.
 */
package com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase

class ClearUserContextUsecase(private val clear: () -> Unit) {
    fun execute() = clear()
}
