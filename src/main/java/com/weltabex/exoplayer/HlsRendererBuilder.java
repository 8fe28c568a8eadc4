/*
 * Downloads and parses the playlist on a new background thread, then posts the outcome to the main
 * looper. There it calls the player's onRenderers and onVideoSize, or onRenderersError. A master
 * playlist is followed one level, to the variant after its first stream entry. The resulting media
 * playlist must start with #EXTM3U and contain at least one segment. The canceled flag is checked
 * on the main thread just before either result is delivered.
 */
package com.weltabex.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.TrackRenderer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the renderers of an HLS programme: fetches its playlist (the first variant of a master
 * playlist), adds up the segments' #EXTINF durations (a playlist without #EXT-X-ENDLIST is live,
 * of unknown length) and reads the variant's RESOLUTION for the video size.
 */
public class HlsRendererBuilder implements KMExoPlayer.RendererBuilder {
    private final Context context;
    private final String userAgent;
    private final String url;
    /**
     * Volatile so that a write made on one thread is seen by the runnables that check it on the
     * main looper.
     */
    private volatile boolean canceled;

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(final KMExoPlayer player) {
        // Cleared at the start of each build, so a cancel from an earlier build does not suppress
        // this one.
        canceled = false;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String playlistUrl = url;
                    List<String> lines = fetch(playlistUrl);
                    int width = -1, height = -1;
                    for (int i = 0; i < lines.size(); i++) {
                        String line = lines.get(i);
                        if (line.startsWith("#EXT-X-STREAM-INF")) {
                            int at = line.indexOf("RESOLUTION=");
                            if (at >= 0) {
                                // "RESOLUTION=" is 11 characters. Splitting the rest on commas and
                                // 'x' turns "1280x720,CODECS=..." into "1280", "720", ..., giving
                                // width 1280 and height 720.
                                String[] size = line.substring(at + 11).split("[,x]");
                                width = Integer.parseInt(size[0].trim());
                                height = Integer.parseInt(size[1].trim());
                            }
                            // The variant URI on the next line may be relative, so it is resolved
                            // against the master playlist's URL. The break means only the first
                            // variant is fetched.
                            playlistUrl = new URL(new URL(playlistUrl), lines.get(i + 1).trim()).toString();
                            lines = fetch(playlistUrl);
                            break;
                        }
                    }
                    double seconds = 0;
                    boolean ended = false;
                    boolean media = false;
                    for (String line : lines) {
                        if (line.startsWith("#EXTINF:")) {
                            media = true;
                            // "#EXTINF:" is 8 characters, so "#EXTINF:6.006,title" adds 6.006
                            // seconds.
                            seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                        } else if (line.startsWith("#EXT-X-ENDLIST")) {
                            ended = true;
                        }
                    }
                    // Checked after parsing. An empty response, a missing #EXTM3U header or no
                    // #EXTINF segment throws, and the catch turns that into onRenderersError.
                    if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U") || !media) {
                        throw new IOException("Not an HLS media playlist: " + playlistUrl);
                    }
                    // Three 6-second segments ending with #EXT-X-ENDLIST give 18 seconds, or
                    // 18000000 microseconds. Without the end tag the duration is -1.
                    final long durationUs = ended ? (long) (seconds * 1000000) : -1;
                    final int videoWidth = width, videoHeight = height;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread, so a cancel made there before this runnable
                            // runs keeps the renderers from reaching the player.
                            if (canceled) {
                                return;
                            }
                            // Only the video and audio slots are filled. The text and metadata
                            // slots stay null, so the player's getTrackCount reports 0 for them.
                            TrackRenderer[] renderers = new TrackRenderer[KMExoPlayer.RENDERER_COUNT];
                            renderers[KMExoPlayer.TYPE_VIDEO] = new TrackRenderer(durationUs);
                            renderers[KMExoPlayer.TYPE_AUDIO] = new TrackRenderer(durationUs);
                            player.onRenderers(renderers);
                            // The size is passed only when RESOLUTION gave positive numbers;
                            // otherwise the player keeps its unknown size.
                            if (videoWidth > 0 && videoHeight > 0) {
                                player.onVideoSize(videoWidth, videoHeight);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Any failure, including HTTP errors and unparsable numbers, reaches the
                    // player on the main thread unless the build was cancelled.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!canceled) {
                                player.onRenderersError(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private List<String> fetch(String playlistUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(playlistUrl).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        // Connect and read are each limited to 8 seconds, so a stalled server ends in an exception
        // rather than a thread that waits forever.
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        try {
            // Any final status other than 200 fails the fetch with the code in the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + playlistUrl);
            }
            List<String> lines = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are trimmed and blank ones dropped, so the URI after #EXT-X-STREAM-INF
                    // is the next non-blank line.
                    if (!line.trim().isEmpty()) {
                        lines.add(line.trim());
                    }
                }
            }
            return lines;
        } finally {
            // Disconnected in finally, so the connection is released on failure as well as on
            // success.
            connection.disconnect();
        }
    }

    @Override
    public void cancel() {
        canceled = true;
    }
}
