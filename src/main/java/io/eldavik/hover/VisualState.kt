package io.eldavik.hover

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * Utility class used to capture [HoverView]'s visual state, save it within a
 * [android.os.Parcelable], and restore it.
 */
internal class VisualState : View.BaseSavedState {
    /**
     * Stays null when the parcel carried no side data; restore then passes null to setSideDock.
     */
    private var sidePosition: SideDock.SidePosition? = null

    constructor(superState: Parcelable?) : super(superState)

    constructor(source: Parcel) : super(source) {
        // Side data is optional: writeToParcel appends it, after a non-zero flag, only when a
        // position was saved.
        if (source.readInt() != 0) {
            val side = source.readInt()
            val percent = source.readFloat()
            sidePosition = SideDock.SidePosition(side, percent)
        }
    }

    /**
     * Store the visual state within this [Parcelable].
     */
    fun save(sidePosition: SideDock.SidePosition) {
        this.sidePosition = sidePosition
    }

    /**
     * Restore the visual state to the given [hoverView].
     */
    fun restore(hoverView: HoverView) {
        hoverView.setSideDock(sidePosition)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        // With no saved position only the zero flag follows the super state; the flag, the int
        // side and the float percentage must stay in this order to match the constructor.
        out.writeInt(if (sidePosition != null) 1 else 0)
        val localSidePosition = sidePosition ?: return
        out.writeInt(localSidePosition.side)
        out.writeFloat(localSidePosition.verticalDockPositionPercentage)
    }

    companion object CREATOR : Parcelable.Creator<VisualState> {
        override fun createFromParcel(parcel: Parcel): VisualState {
            return VisualState(parcel)
        }

        override fun newArray(size: Int): Array<VisualState?> {
            return arrayOfNulls(size)
        }
    }
}
