package com.weltabex.codec;

import com.weltabex.core.CoreInstance;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.PreferenceUtil;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.interfaces.IMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the audio tracks of a media can be played on this device: a Dolby (AC-3/E-AC-3) track
 * needs a device that decodes Dolby, a DTS track one that decodes DTS (the device support the
 * preferences keep). Audio track ids count the media's audio tracks from 1, as the player's do.
 */
public class CodecChecker {
    private static final int[] DOLBY = {540161377, 1647457633, 862151027, 2126701, 858612577, 862151013,
            544238701, 1684566644};
    private static final int[] DTS = {544437348, 542331972, 1651733604, 1668510820, 1702065252, 1752396900,
            1819505764, 18903917};

    private final List<IMedia.Track> audioTracks = new ArrayList<IMedia.Track>();

    /** The tracks of a media entry, read from its file. */
    public CodecChecker(MediaEntry entry) {
        Media media = new Media(CoreInstance.get(), entry.getUri());
        media.parse();
        List<IMedia.Track> tracks = new ArrayList<IMedia.Track>();
        for (int i = 0; i < media.getTrackCount(); i++) {
            tracks.add(media.getTrack(i));
        }
        media.release();
        keepAudio(tracks);
    }

    /** The tracks the player reports for its current media. */
    public CodecChecker(List<IMedia.Track> tracks) {
        keepAudio(tracks);
    }

    private void keepAudio(List<IMedia.Track> tracks) {
        for (IMedia.Track track : tracks) {
            if (track.type == IMedia.Track.Type.Audio) {
                audioTracks.add(track);
            }
        }
    }

    public boolean isSupported(int trackId) {
        if (trackId < 1 || trackId > audioTracks.size()) {
            return true;
        }
        int fourcc = audioTracks.get(trackId - 1).fourcc;
        int support = PreferenceUtil.INSTANCE.getDeviceSupportCodec();
        if (contains(DOLBY, fourcc)) {
            return support == AndroidDevicesUtil.DEVICE_SUPPORT_DOLBY || support == AndroidDevicesUtil.DEVICE_SUPPORT_ALL;
        }
        if (contains(DTS, fourcc)) {
            return support == AndroidDevicesUtil.DEVICE_SUPPORT_DTS || support == AndroidDevicesUtil.DEVICE_SUPPORT_ALL;
        }
        return true;
    }

    public boolean isAudioTrackSupported(int trackId) {
        return isSupported(trackId);
    }

    /** Whether the track can be played: -1 (audio off) always can. */
    public boolean canPlay(int trackId) {
        return trackId == -1 || isSupported(trackId);
    }

    private static boolean contains(int[] list, int value) {
        for (int v : list) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
