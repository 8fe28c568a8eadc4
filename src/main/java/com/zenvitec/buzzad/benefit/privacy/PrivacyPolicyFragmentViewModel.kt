/*
 * PrivacyPolicyFragmentViewModel turns screen intents into consent changes and view states. The
 * checkbox LiveData starts unchecked and gates granting. Every intent except an unchecked grant
 * publishes a new ViewState, and both grant and revoke end in DestroyView.
 */
package com.zenvitec.buzzad.benefit.privacy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The consent screen's state: the checkbox, and what granting, exiting or the policy link lead to.
 * Consent is granted only with the checkbox checked; exiting revokes it.
 */
class PrivacyPolicyFragmentViewModel(
    private val privacyPolicyManager: PrivacyPolicyManager,
) : ViewModel() {
    private val _state = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = _state

    /**
     * The checkbox starts unchecked, so a grant before any toggle does nothing.
     */
    private val _isCheckedPrivacyPolicyGrant = MutableLiveData(false)
    val isCheckedPrivacyPolicyGrant: LiveData<Boolean> = _isCheckedPrivacyPolicyGrant

    fun setIntent(intent: Intent) {
        when (intent) {
            Intent.ToggleCheckBox -> {
                // A missing value counts as unchecked, so the first toggle always checks the box.
                val checked = _isCheckedPrivacyPolicyGrant.value != true
                _isCheckedPrivacyPolicyGrant.value = checked
                _state.value = ViewState.ToggleCheckbox(checked)
            }

            // Unchecked, nothing happens here: the screen plays its notice.
            Intent.GrantPolicyConsent -> if (_isCheckedPrivacyPolicyGrant.value == true) {
                // Consent is stored before DestroyView is published, so it is already granted when
                // the screen closes.
                privacyPolicyManager.grantConsent()
                _state.value = ViewState.DestroyView
            }

            // Revokes whether or not the box is checked.
            Intent.RevokePolicyConsent -> {
                privacyPolicyManager.revokeConsent()
                _state.value = ViewState.DestroyView
            }

            Intent.OpenPrivacyPolicyWebView -> _state.value = ViewState.OpenPrivacyPolicyWebView
        }
    }

    sealed class Intent {
        object ToggleCheckBox : Intent()
        object GrantPolicyConsent : Intent()
        object RevokePolicyConsent : Intent()
        object OpenPrivacyPolicyWebView : Intent()
    }

    sealed class ViewState {
        object NoticeNeedToCheckBoxChecked : ViewState()
        data class ToggleCheckbox(val checked: Boolean) : ViewState()
        object OpenPrivacyPolicyWebView : ViewState()
        object DestroyView : ViewState()
    }
}
