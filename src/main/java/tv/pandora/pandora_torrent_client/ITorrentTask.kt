/*
 * Declares callbacks for libtorrent4j torrent alerts, one method for each alert type, each taking
 * the alert object as its only argument. An implementer reacts to block, piece, file, storage,
 * error, pause, resume, removal, state and add events for torrents. Six of the callbacks declare
 * InterruptedException, so whatever invokes them must be ready for interruption.
 */
package tv.pandora.pandora_torrent_client

import org.libtorrent4j.alerts.AddTorrentAlert
import org.libtorrent4j.alerts.BlockFinishedAlert
import org.libtorrent4j.alerts.BlockUploadedAlert
import org.libtorrent4j.alerts.FileRenamedAlert
import org.libtorrent4j.alerts.PieceFinishedAlert
import org.libtorrent4j.alerts.StateChangedAlert
import org.libtorrent4j.alerts.StorageMovedAlert
import org.libtorrent4j.alerts.TorrentCheckedAlert
import org.libtorrent4j.alerts.TorrentErrorAlert
import org.libtorrent4j.alerts.TorrentFinishedAlert
import org.libtorrent4j.alerts.TorrentPausedAlert
import org.libtorrent4j.alerts.TorrentRemovedAlert
import org.libtorrent4j.alerts.TorrentResumedAlert

interface ITorrentTask {
    @Throws(InterruptedException::class)
    abstract fun onBlockFinished(alert: BlockFinishedAlert)
    @Throws(InterruptedException::class)
    abstract fun onBlockUploaded(alert: BlockUploadedAlert)
    abstract fun onFileRenamed(alert: FileRenamedAlert)
    abstract fun onPieceFinished(alert: PieceFinishedAlert)
    abstract fun onStorageMoved(alert: StorageMovedAlert)
    @Throws(InterruptedException::class)
    abstract fun onTorrentChecked(alert: TorrentCheckedAlert)
    abstract fun onTorrentError(alert: TorrentErrorAlert)
    @Throws(InterruptedException::class)
    abstract fun onTorrentFinished(alert: TorrentFinishedAlert)
    abstract fun onTorrentPaused(alert: TorrentPausedAlert)
    abstract fun onTorrentResumed(alert: TorrentResumedAlert)
    abstract fun onTorrentRemoved(alert: TorrentRemovedAlert)
    @Throws(InterruptedException::class)
    abstract fun onStateChanged(alert: StateChangedAlert)
    @Throws(InterruptedException::class)
    abstract fun onAddTorrent(alert: AddTorrentAlert)
}
