/*
 * Helpers around libtorrent4j torrent handles and string encoding. They build per-file progress
 * and priority maps, work out the first and last piece covering a file to construct a
 * TorrentStream, percent-encode strings, and hex-encode SHA-1 digests. getStream relies on
 * getFilePieces for its piece range, and encodeURI builds on encodeURIComponent. No state is
 * shared between calls.
 */
package tv.pandora.pandora_torrent_client

import androidx.core.util.Pair
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.libtorrent4j.FileStorage
import org.libtorrent4j.TorrentHandle
import org.libtorrent4j.TorrentInfo
import org.libtorrent4j.swig.torrent_handle

object Util {
    fun createFilesInfo(handle: TorrentHandle?, fillFilesName: Boolean = false): List<Map<String?, Any?>> {

        val filesInfo: MutableList<Map<String?, Any?>> = ArrayList()
        // A null handle or null progress yields an empty list. Piece granularity counts only fully
        // downloaded pieces toward each file's byte total.
        val pieceProgress = handle?.fileProgress(torrent_handle.piece_granularity) ?: return filesInfo

        // Priorities are stored as enum ordinals, indexed by the same file index as the progress
        // array.
        val filePriorities = handle.filePriorities().map { it.ordinal }

        val torrentInfo = handle.torrentFile()
        for (i in pieceProgress.indices) {
            if (fillFilesName) filesInfo.add(
                mapOf(
                    "downloaded" to pieceProgress[i],
                    "priority" to filePriorities[i],
                    "name" to torrentInfo.files().fileName(i),
                    "path" to torrentInfo.files().filePath(i, handle.savePath()),
                    "size" to torrentInfo.files().fileSize(i)
                )
            ) else filesInfo.add(mapOf("downloaded" to pieceProgress[i], "priority" to filePriorities[i]))
        }

        return filesInfo.toList()
    }

    private fun encodeURIComponent(url: String): String {
        return try {
            // URLEncoder writes spaces as '+', so they become %20, and !'()~ are restored to match
            // JavaScript's encodeURIComponent.
            URLEncoder.encode(url, "UTF-8")
                .replace("\\+".toRegex(), "%20")
                .replace("%21".toRegex(), "!")
                .replace("%27".toRegex(), "\'")
                .replace("%28".toRegex(), "(")
                .replace("%29".toRegex(), ")")
                .replace("%7E".toRegex(), "~")
        } catch (e: UnsupportedEncodingException) {
            // If the encoding fails, the input is returned unchanged.
            url
        }
    }

    /**
     * Also keeps : / ? = & literal, so "a b/c?d=1" becomes "a%20b/c?d=1".
     */
    fun encodeURI(url: String): String {
        return encodeURIComponent(url)
            .replace("%3A".toRegex(), ":")
            .replace("%2F".toRegex(), "/")
            .replace("%3F".toRegex(), "?")
            .replace("%3D".toRegex(), "=")
            .replace("%26".toRegex(), "&")
    }

    fun getStream(handle: TorrentHandle, fileIndex: Int): TorrentStream? {
        val ti = handle.torrentFile() ?: return null
        val files: FileStorage = ti.files()

        // An out-of-range fileIndex returns null. Otherwise both pair members are set, which the
        // !! below relies on.
        val pieces = getFilePieces(ti, fileIndex) ?: return null

        // The last argument is the size of the file's last piece, which may be shorter than
        // pieceLength.
        return TorrentStream(
            ti.infoHash().toString(),
            fileIndex,
            pieces.first!!,
            pieces.second!!,
            ti.pieceLength(),
            files.fileOffset(fileIndex),
            files.fileSize(fileIndex),
            ti.pieceSize(pieces.second!!),
            handle
        )
    }

    fun makeSha1Hash(s: String): String? {
        val md: MessageDigest
        try {
            md = MessageDigest.getInstance("SHA1")
        } catch (e: NoSuchAlgorithmException) {
            return null
        }

        md.update(s.toByteArray(Charset.forName("UTF-8")))
        val buf = StringBuilder()
        for (item in md.digest()) {
            // Masking drops sign extension, so byte -1 becomes 255 and then "ff".
            val value = item.toInt() and 0xff
            // pad single-digit bytes to two hex characters
            if (value < 16) buf.append("0")
            buf.append(Integer.toHexString(value))
        }
        return buf.toString()
    }

    private fun getFilePieces(ti: TorrentInfo, fileIndex: Int): Pair<Int, Int>? {
        if (fileIndex < 0 || fileIndex >= ti.numFiles()) return null
        val files = ti.files()
        val fileSize = files.fileSize(fileIndex)
        val fileOffset = files.fileOffset(fileIndex)

        // With pieceLength 16384, offset 20000 and size 10000, the first piece is 20000/16384 = 1
        // and the last is 29999/16384 = 1.
        return Pair(
            (fileOffset / ti.pieceLength()).toInt(),
            ((fileOffset + fileSize - 1) / ti.pieceLength()).toInt()
        )
    }
}
