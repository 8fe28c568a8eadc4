/*
 * Parses a VAST string with the platform DOM parser and writes the results into the given VastAd
 * instead of returning them. Every return path of parseXml sets adError: E998 when the XML can't
 * be parsed, the document's code when its Error element has a non-empty code other than E000, E001
 * when the Ad, InLine, Creatives, Creative, Linear chain is broken, and E000 after a full parse.
 * Callers should therefore check adError before reading creative. The helpers look only at direct
 * children, never deeper descendants.
 */
package kr.co.dorlaro.coviad

import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import kr.co.dorlaro.coviad.vast.model.Creative
import kr.co.dorlaro.coviad.vast.model.MediaFile
import kr.co.dorlaro.coviad.vast.model.NativeItem
import kr.co.dorlaro.coviad.vast.model.Tracking
import kr.co.dorlaro.coviad.vast.model.VastAd
import kr.co.dorlaro.coviad.vast.model.VastAdError
import kr.co.dorlaro.coviad.vast.model.VideoClicks
import org.w3c.dom.Element
import org.xml.sax.InputSource

/**
 * Reads a VAST document into vastAd: the server's <Error code=".."> (none means "E000"), the
 * <Impression> as the "imp" event, the first linear creative (duration, tracking events,
 * video clicks, media file) and the "native" and "ctp" extensions. Every event the player
 * registers is present afterwards; one the document lacks has an empty url.
 */
class VastParser(private val vastText: String, private val vastAd: VastAd) {

    companion object {
        val EVENTS = listOf("imp", "start", "vimp", "sec15", "sec30", "qtr1", "qtr2", "qtr3", "qtr4")
    }

    fun parseXml() {
        val root = try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(InputSource(StringReader(vastText))).documentElement
        } catch (e: Exception) {
            vastAd.adError = VastAdError("E998", "VAST 파싱 오류 : ${e.message}")
            return
        }
        val error = child(root, "Error")
        // An Error with an empty code or E000 does not stop parsing; its text is carried into the
        // final E000 result.
        if (error != null && error.getAttribute("code").isNotEmpty() && error.getAttribute("code") != "E000") {
            vastAd.adError = VastAdError(error.getAttribute("code"), error.textContent.trim())
            return
        }
        val inLine = child(root, "Ad")?.let { child(it, "InLine") }
        // Only the first Ad and the first Creative are looked at, so a first Creative without
        // Linear gives E001 even if a later one has it.
        val linear = inLine?.let { child(it, "Creatives") }?.let { child(it, "Creative") }?.let { child(it, "Linear") }
        if (inLine == null || linear == null) {
            vastAd.adError = VastAdError("E001", "광고 없음")
            return
        }
        val creativeElement = linear.parentNode as Element
        // For example, "00:00:30" gives 30.0. An unreadable duration gives 0.0, which puts every
        // quartile and percentage offset at 0.
        val duration = seconds(text(linear, "Duration"), 0.0)

        val trackEvents = linkedMapOf<String, Tracking>()
        // Put in first so the map starts with imp; a tracking event named imp in the document
        // would replace it.
        trackEvents["imp"] = Tracking("imp", text(inLine, "Impression"), 0.0)
        child(linear, "TrackingEvents")?.let { events ->
            for (tracking in children(events, "Tracking")) {
                val event = tracking.getAttribute("event")
                // A repeated event name keeps the last entry. With a 30 second duration, an offset
                // of "25%" gives 7.5, and a qtr2 without an offset falls back to 15.0.
                trackEvents[event] = Tracking(event, tracking.textContent.trim(),
                        seconds(tracking.getAttribute("offset"), defaultOffset(event, duration), duration))
            }
        }
        for (event in EVENTS) {
            if (event !in trackEvents) trackEvents[event] = Tracking(event, "", defaultOffset(event, duration))
        }

        val clicks = child(linear, "VideoClicks")
        val videoClicks = VideoClicks(clicks?.let { text(it, "ClickThrough") } ?: "",
                clicks?.let { text(it, "ClickTracking") } ?: "")
        val media = child(linear, "MediaFiles")?.let { child(it, "MediaFile") }
        val mediaFile = MediaFile(media?.getAttribute("delivery") ?: "", media?.getAttribute("type") ?: "",
                media?.getAttribute("width")?.toIntOrNull() ?: 0, media?.getAttribute("height")?.toIntOrNull() ?: 0,
                media?.textContent?.trim() ?: "")
        // toInt truncates, so 30.9 seconds becomes 30.
        vastAd.creative = Creative(creativeElement.getAttribute("id").toIntOrNull() ?: 0, duration.toInt(),
                trackEvents, videoClicks, mediaFile)

        child(inLine, "Extensions")?.let { extensions ->
            for (extension in children(extensions, "Extension")) {
                // Other extension types are ignored; a second native extension replaces the first.
                when (extension.getAttribute("type")) {
                    "native" -> vastAd.nativeItem = NativeItem(text(extension, "logo"), text(extension, "name"),
                            text(extension, "title"), text(extension, "adChannel"), text(extension, "adIdentity"),
                            text(extension, "bodyCopy"), text(extension, "thumbnail"), text(extension, "subCopy"),
                            text(extension, "landingButton"), text(extension, "landingTitle"), text(extension, "endCard"))
                    "ctp" -> vastAd.playTypeCtpUrl = extension.textContent.trim()
                }
            }
        }
        vastAd.adError = VastAdError("E000", error?.textContent?.trim() ?: "")
    }

    /** Quartiles fall on quarters of the duration, secNN on NN seconds, the rest at the start. */
    private fun defaultOffset(event: String, duration: Double): Double = when {
        // qtr3 over 40 seconds gives 30.0 and qtr4 gives the full 40; a suffix that is not a
        // number gives 0.
        event.startsWith("qtr") -> duration * (event.removePrefix("qtr").toIntOrNull() ?: 0) / 4
        // This is independent of the duration: sec15 is 15.0 even in a 10 second ad.
        event.startsWith("sec") -> event.removePrefix("sec").toDoubleOrNull() ?: 0.0
        else -> 0.0
    }

    /** "HH:MM:SS(.mmm)", "n%" of the duration or plain seconds; fallback when empty or unreadable. */
    private fun seconds(value: String, fallback: Double, duration: Double = 0.0): Double {
        val v = value.trim()
        if (v.isEmpty()) return fallback
        // The Duration call passes no duration, so a percentage there comes out as 0.
        if (v.endsWith("%")) return v.dropLast(1).toDoubleOrNull()?.let { duration * it / 100 } ?: fallback
        val parts = v.split(":")
        if (parts.size == 3) {
            val h = parts[0].toDoubleOrNull(); val m = parts[1].toDoubleOrNull(); val s = parts[2].toDoubleOrNull()
            return if (h != null && m != null && s != null) h * 3600 + m * 60 + s else fallback
        }
        return v.toDoubleOrNull() ?: fallback
    }

    private fun children(parent: Element, name: String): List<Element> {
        val list = mutableListOf<Element>()
        val nodes = parent.childNodes
        // childNodes also holds text and comment nodes, which the type check drops; tag names are
        // compared exactly.
        for (i in 0 until nodes.length) {
            val node = nodes.item(i)
            if (node is Element && node.tagName == name) list.add(node)
        }
        return list
    }

    private fun child(parent: Element, name: String): Element? = children(parent, name).firstOrNull()

    private fun text(parent: Element, name: String): String = child(parent, name)?.textContent?.trim() ?: ""
}
