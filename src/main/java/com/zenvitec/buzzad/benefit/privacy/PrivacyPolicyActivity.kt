package com.zenvitec.buzzad.benefit.privacy

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Hosts the consent screen (PrivacyPolicyFragment), which finishes it once the user has answered.
 */
class PrivacyPolicyActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, PrivacyPolicyFragment())
                .commit()
        }
    }
}
