/*
 * Serves byte ranges of a torrent's video file over HTTP, so a player or DLNA renderer can stream
 * the file while it is still downloading. serve finds the task from the "id" parameter and parses
 * the Range header. It waits until the task is ready, then picks the pieces covering up to seven
 * piece lengths from the requested start. A Waiter thread polls those pieces every 500 ms and
 * releases serve once all are present or the wait is abandoned. serve then returns 206 with the
 * file stream skipped to start; on any other path it returns the 409 "not yet streaming" response.
 * requestTime, shared between serve and getRequiredPieceIndices, makes the piece lookup reach two
 * pieces back after a pause of more than 2 s between requests.
 */
package tv.pandora.pandora_torrent_client

import fi.iki.elonen.NanoHTTPD
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import kotlin.math.roundToInt
import org.libtorrent4j.TorrentHandle

class VideoServer2(port: Int, private val service: NotificationService) : NanoHTTPD(port) {

    companion object{
        const val TAG = "TorrentStreamServer.kt"
        const val MIME_OCTET_STREAM = "application/octet-stream"
        /**
         * Keyed by exact file extension, so an extension with different case or one not listed
         * makes serve return 409.
         */
        val DLNA_FILE_TYPES = hashMapOf(
            "mp4" to DLNAFileType("mp4", "video/mp4", "DLNA.ORG_PN=AVC_MP4_BL_L3L_SD_AAC;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000", "Streaming"),
            "avi" to DLNAFileType("mp4", "video/x-msvideo", "DLNA.ORG_PN=AVC_MP4_BL_L3L_SD_AAC;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000", "Streaming"),
            "mkv" to DLNAFileType("mp4", "video/x-matroska", "DLNA.ORG_PN=AVC_MKV_MP_HD_AC3;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000", "Streaming")
        )
    }

    /**
     * Set at construction, so a request within 2 s of startup gets no backward step.
     */
    private var requestTime = System.currentTimeMillis()

    /**
     * Maps a file offset to a piece by scaling it across the selected file's pieces. Example: 100
     * pieces, selectedFileSize 1,000,000, offset 250,000 and firstPieceIndex 40 give 25 + 40 = 65.
     * The result is clamped at 0, and the map keeps insertion order so Waiter checks pieces from
     * the start of the range onward; a repeated index is stored once.
     */
    private fun getRequiredPieceIndices(start: Long, end: Long, task: TorrentTask): LinkedHashMap<Int, Boolean> {
        val map = LinkedHashMap<Int, Boolean>()

        val i = task.firstPieceIndex ?: 0
        val totalPieces = task.selectFilePieceCount

        // After a pause between requests, start two pieces earlier
        var step = 0;
        if (System.currentTimeMillis() - requestTime > 2000) {
            step = 2;
        }

        // Move offset by [pieceLength] bytes
        var offset = start
        while (offset <= end) {
            // Determine pieceIndex of the first piece selected file
            // Then determine how many pieces there are in given video selection and finally which one do we need
            val pieceIndex = maxOf(0, (totalPieces * offset / task.selectedFileSize).toInt() + i - step)
            // The value records whether the piece is already downloaded, so Waiter only polls the
            // missing ones.
            map[pieceIndex] = task.handle!!.havePiece(pieceIndex)
            offset += task.handle!!.torrentFile().pieceLength()
        }
        return map
    }

    override fun serve(session: IHTTPSession?): Response {
        var response = newFixedLengthResponse(
            Response.Status.CONFLICT,
            NanoHTTPD.MIME_PLAINTEXT,
            "Torrent not yet streaming"
        )

        val headers = session?.headers
        // A null session returns 409; a missing "id" or "file" parameter throws before the try
        // block.
        val parms = session?.parameters ?: return response
        val downloadId = parms["id"]!![0]
        val fileIndex = parms["file"]!![0].toInt()


        response = newFixedLengthResponse(
            Response.Status.CONFLICT,
            NanoHTTPD.MIME_PLAINTEXT,
            "Torrent not yet streaming"
        )

        val task = service.hashTask[downloadId] ?: return response
        try {
            val videoFile = task.videoFile
            val videoExtension: String = videoFile.extension
            val dlnaType = DLNA_FILE_TYPES[videoExtension] ?: return response
            val video = videoFile.absolutePath
            // Hex hash of path, modification time and length, so the tag changes as the file grows
            // or is rewritten.
            val etag = Integer.toHexString((video + videoFile.lastModified() + videoFile.length()).hashCode())

            // parse range request header
            var pending: Long
            var start = 0L
            var end = -1L

            // Requests without a Range header are answered with 409.
            val range = headers?.get("range") ?: return response
            if (range.startsWith("bytes=")) {
                val minus = range.indexOf('-')
                if (minus > 0) {
                    try {
                        // "bytes=500-999" gives start 500, end 999, while "bytes=500-" leaves end
                        // at -1, which later becomes fileSize - 1.
                        start = range.substring("bytes=".length, minus).toLong()
                        try {
                            end = range.substring(minus + 1).toLong()
                        } catch (ignored: NumberFormatException) {
                        }
                    } catch (ignored: NumberFormatException) {
                        // Suffix form "bytes=-200": the empty start text fails to parse, so start
                        // becomes fileSize - 200, floored at 0.
                        val suffix = range.substring(minus + 1).toLongOrNull()
                        start = if (minus == "bytes=".length && suffix != null) maxOf(0L, task.fileSize - suffix) else 0L
                    }
                }
            }

            // if we're not ready, wait until we are
            if (!task.isReady) {
                val countdown = CountDownLatch(1)
                // Polls every 100 ms and stops when the task is ready, leaves STREAMING or the
                // server stops, so serve can go on without the task being ready.
                Thread {
                    try {
                        while (service.isServerRunning() && task.state == TorrentTask.State.STREAMING && !task.isReady) {
                            Thread.sleep(100)
                        }
                    } catch (ignored: Exception) {
                    }
                    countdown.countDown()
                }.start()
                countdown.await()
            }

            task.interestedBytes = start
            if (end < 0) {
                end = task.fileSize - 1
            }
            pending = end - start + 1
            // keep pending not a negative amount
            if (pending < 0) {
                pending = 0
            }


            // The window ends at start + 7 × pieceLength - 1, capped at the last byte. With
            // 262,144-byte pieces it covers up to 1,835,008 bytes.
            val pieces = getRequiredPieceIndices(start, minOf((task.handle!!.torrentFile().pieceLength() * 7 + start - 1), task.fileSize -1), task)

            val countdown = CountDownLatch(1)

            // If no task matches the handle's info hash, the Waiter constructor throws; the outer
            // catch then leaves the 409 response.
            Waiter(countdown, pieces, task.handle!!, service).start()
            countdown.await()
            // The wait ended without the pieces: nothing to stream.
            if (false in pieces.values) return response

            // Copy desired range into a separate stream
            val inputStream = task.videoStream
            inputStream.skip(start) // skip() skips only what's avaiable
            // Exactly pending bytes are read from the stream that has been advanced to start.
            response = newFixedLengthResponse(
                Response.Status.PARTIAL_CONTENT,
                MIME_OCTET_STREAM,
                inputStream,
                pending
            )


            try {
                response.addHeader("Accept-Ranges", "bytes")
                response.addHeader("Content-Length", "" + pending)
                response.addHeader("Content-Range", "bytes $start-$end/" + task.fileSize)
                response.addHeader("ETag", etag)
                response.addHeader("Content-Disposition", "inline; filename=" + task.handle!!.name)
                // Runs last so the DLNA type's MIME type replaces the octet-stream type.
                dlnaType.setHeaders(response)
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }
        // Reached only after a full pass or a caught exception; the early returns inside the try
        // leave the timestamp unchanged.
        requestTime = System.currentTimeMillis()

        return response
    }




    private class Waiter(
        private val latch: CountDownLatch,
        private val pieces: LinkedHashMap<Int, Boolean>,
        private val th: TorrentHandle,
        private val service: NotificationService
    ) : Thread() {

        /**
         * Looked up by the handle's info hash, so the identity check below can detect a task that
         * has been removed or replaced.
         */
        private val task: TorrentTask = service.hashTask[th.infoHash().toString()]!!

        override fun run() {
            val timer = Timer()
            // The first check runs immediately, then every 500 ms until the timer is cancelled.
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // A paused torrent goes on when resumed; a stopped server, a removed or failed torrent never do.
                    if (!service.isServerRunning() || service.hashTask[task.hash] !== task || task.state == TorrentTask.State.ERROR) {
                        timer.cancel()
                        latch.countDown()
                        return
                    }
                    var ready = true
                    try {
                        for (entry in pieces.entries){
                            val index = entry.key

                            // check if piece [index] was downloaded
                            // set up correct value to [pieces] map

                            if (entry.value != true) {
                                // A piece found downloaded is marked true in the shared map, which
                                // serve reads after the latch releases.
                                if (task.handle!!.havePiece(index)) {
                                    pieces[index] = true;

                                    // populate progress
                                    val progress = pieces.values.fold(0, { count, value -> if (value) count+1 else count }).toFloat()/
                                            (pieces.size).toFloat()
                                    // Example: 3 of 7 pieces present gives 0.4286, which is sent
                                    // as 43.
                                    val percent = (progress*100).roundToInt()
                                    task.sendBufferProgress(percent)
                                } else {
                                    // As soon as we encounter a pending piece we are not ready yet
                                    ready = false
                                    break
                                }
                            }
                        }
                    }  catch (e: Exception) {
                        // Releases serve with pieces possibly still false, and in that case serve
                        // returns 409.
                        timer.cancel()
                        latch.countDown();
                    }

                    if (ready) {
                        task.sendBufferProgress(100)
                        latch.countDown();
                        timer.cancel();
                    }
                }
            }, 0, 500);
        }
    }



    /**
     * Holds the DLNA properties specific to a given file format.
     */
    class DLNAFileType(val extension: String, private val mimeType: String, private val dlnaContentFeatures: String, private val dlnaTransferMode: String) {
        /**
         * Adds the type's content-features and transfer-mode headers plus fixed server and
         * Last-Modified values, and sets the response MIME type.
         */
        fun setHeaders(res: Response) {
            res.addHeader("contentFeatures.dlna.org", dlnaContentFeatures)
            res.addHeader("TransferMode.DLNA.ORG", dlnaTransferMode)
            res.addHeader("DAAP-Server", "iTunes/11.0.5 (OS X)")
            res.addHeader("Last-Modified", "2015-01-01T10:00:00Z")
            res.mimeType = mimeType
        }
    }
}
