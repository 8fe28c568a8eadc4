/*
 * Checks that ZenvitecGridItem's selected state, whether toggled by a click or set in code, shows
 * the oval behind the item and bolds the title.
 */
package com.zenvitec.buzzresource

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ZenvitecGridItemTest {
    @Test
    fun aClickTogglesSelectionWhichBoldsTheTitleAndKeepsTheOvalShown() {
        val item = ZenvitecGridItem(RuntimeEnvironment.getApplication())
        item.setText("Daily")
        val title = item.findViewById<TextView>(R.id.zenvitecGridItemTitle)
        val oval = item.findViewById<ImageView>(R.id.zenvitecGridItemBackground)

        item.performClick()
        // Leaves the item unpressed, as after a finger lifts.
        item.isPressed = false
        assertTrue(item.isSelected)
        // Masking with BOLD checks the bold bit alone, so other style bits do not matter.
        assertEquals(Typeface.BOLD, title.typeface.style and Typeface.BOLD)
        assertEquals(View.VISIBLE, oval.visibility)

        item.performClick()
        item.isPressed = false
        assertFalse(item.isSelected)
        // The state is INVISIBLE, not GONE: the hidden oval keeps its space.
        assertEquals(View.INVISIBLE, oval.visibility)
    }

    @Test
    fun selectingInCodeShowsAndHidesTheOval() {
        val item = ZenvitecGridItem(RuntimeEnvironment.getApplication())
        val oval = item.findViewById<ImageView>(R.id.zenvitecGridItemBackground)

        // The setter alone, without a click, shows the oval.
        item.isSelected = true
        assertEquals(View.VISIBLE, oval.visibility)

        item.isSelected = false
        assertEquals(View.INVISIBLE, oval.visibility)
    }
}
