/*
 * Holds two constant string keys named for the BuzzAdBenefit provider.
 */
package com.zenvitec.buzzad.benefit.di

class BuzzAdBenefitProviderKey {
    companion object {
        const val providerKey = "BuzzAdBenefit"
        const val providerPopKey = "BuzzAdBenefit-pop"
    }
}
