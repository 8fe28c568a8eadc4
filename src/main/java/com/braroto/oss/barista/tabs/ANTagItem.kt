/*
 * Holds a tag's name, slug and selection flag, and mirrors selection onto the txt_name label of
 * its attached view.
 */
package com.braroto.oss.barista.tabs

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import co.vellezo.offerwall.R

class ANTagItem {
    var name: String = ""
        set(value) { field = value }
    var slug: String = ""

    var isSelected: Boolean = false
    /**
     * While view is null, select and unselect change only the flag.
     */
    var view: View? = null

    constructor(name: String, slug: String) {
        this.name = name
        this.slug = slug
    }

    fun unselect () {
        isSelected = false
        view?.findViewById<TextView>(R.id.txt_name)?.run {
            // Inside run this sets the TextView's own selected state, not the item's flag.
            isSelected = false
            setTypeface(null, Typeface.NORMAL)
        }
    }

    fun select () {
        isSelected = true
        view?.findViewById<TextView>(R.id.txt_name)?.run {
            isSelected = true
            setTypeface(null, Typeface.BOLD)
        }
    }
}
