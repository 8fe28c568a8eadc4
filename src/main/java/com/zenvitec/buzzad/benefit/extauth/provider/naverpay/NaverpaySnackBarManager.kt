/*
 * Supplies one external-auth provider's values to the shared snack-bar logic in SnackBarManager:
 * its provider name and the page listing its point history. The context and both use cases pass
 * straight through to the base class. The class also declares LifecycleObserver but adds no
 * members of its own.
 */
package com.zenvitec.buzzad.benefit.extauth.provider.naverpay

import android.content.Context
import androidx.lifecycle.LifecycleObserver
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthAccountIdUseCase
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.LoadExternalAuthCurrentProviderUseCase
import com.zenvitec.buzzad.benefit.extauth.provider.BuzzAdBenefitExternalAuthProvider
import com.zenvitec.buzzad.benefit.extauth.provider.SnackBarManager

class NaverpaySnackBarManager constructor(
        context: Context,
        loadExternalAuthCurrentProviderUseCase: LoadExternalAuthCurrentProviderUseCase,
        loadExternalAuthAccountIdUseCase: LoadExternalAuthAccountIdUseCase
) : SnackBarManager(context, loadExternalAuthCurrentProviderUseCase, loadExternalAuthAccountIdUseCase),
        LifecycleObserver {

    /**
     * Read from the provider enum on every access, so it stays the same as the name the rest of
     * the module uses for this provider.
     */
    override val providerName: String
        get() = BuzzAdBenefitExternalAuthProvider.NAVERPAY.providerName
    /**
     * A fixed address; each read returns the same string.
     */
    override val pointHistoryUrl: String
        get() = "https://m.pay.naver.com/o/point?tabMenu=POINT_TOTAL"
}
