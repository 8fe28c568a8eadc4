package tv.pandora.pandora_torrent_client

import org.libtorrent4j.TorrentHandle

/**
 * Where one file of a torrent lies among the torrent's pieces, as Util.getStream works it out:
 * the first and last piece the file touches, the piece length and the size of the last piece.
 */
class TorrentStream(
    val infoHash: String,
    val fileIndex: Int,
    val firstPieceIndex: Int,
    val lastPieceIndex: Int,
    val pieceLength: Int,
    val fileOffset: Long,
    val fileSize: Long,
    val lastPieceSize: Int,
    val handle: TorrentHandle
)
