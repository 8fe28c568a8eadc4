/*
 * Replaces the fragment in a container; commit runs asynchronously, not immediately.
 */
package co.vellezo.offerwall.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

fun AppCompatActivity.replaceFragmentInActivity(fragment: Fragment, frameId: Int) {
    supportFragmentManager.beginTransaction().replace(frameId, fragment).commit()
}
