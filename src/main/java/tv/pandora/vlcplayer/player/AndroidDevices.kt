/*
 * Decides once, when this object is first used, whether playback notifications may use the media
 * style; it is turned off only for the listed manufacturers on releases before Marshmallow.
 */
package tv.pandora.vlcplayer.player

import android.os.Build
import java.util.Locale
import org.videolan.libvlc.util.AndroidUtil

/**
 * Helper class to identify if current device uses some specific features.
 */
internal object AndroidDevices {

    /**
     * Lowercase fragments, each matched as a substring of the lowercased device manufacturer.
     */
    private val noMediaStyleManufacturers = arrayOf("huawei", "symphony teleca")

    // Manufacturer specific checks
    val showMediaStyle: Boolean = !isManufacturerBannedForMediaStyleNotifications

    private val isManufacturerBannedForMediaStyleNotifications: Boolean
        get() {
            // Marshmallow and later are never banned, so the list is only checked on older
            // releases.
            if (!AndroidUtil.isMarshMallowOrLater) {
                for (manufacturer in noMediaStyleManufacturers) {
                    if (Build.MANUFACTURER.lowercase(Locale.getDefault()).contains(manufacturer)) {
                        return true
                    }
                }
            }
            return false
        }
}
