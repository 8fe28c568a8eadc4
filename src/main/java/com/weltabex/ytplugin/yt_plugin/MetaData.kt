/*
 * Builds the HTML page that hosts the YouTube IFrame player in a web view, and turns JSON objects
 * sent back from that page into plain Kotlin maps and lists. The page's script reports player
 * events by calling window.yt_plugin.callHandler with an event name and zero, one or two values,
 * which matches the three callHandler overloads of WebViewJavascriptInterface. The page also
 * defines small command functions such as play, pause, seekTo and setVolume, each returning an
 * empty string. toMap is the inverse step: it converts a parsed event payload into nested maps and
 * lists.
 */
package com.weltabex.ytplugin.yt_plugin

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state, so both functions can be called from any thread in any order.
 */
object MetaData {

    /**
     * videoID and startAt are pasted as-is into the script, videoID inside a quoted string and
     * startAt as the player's start offset. The page loads the iframe_api script, and its
     * onYouTubeIframeAPIReady callback creates a full-page player with controls hidden and
     * autoplay on. body has pointer-events none, so touches never reach the player. On Ready the
     * page sends 'Ready' and then tries to hide overlay elements. Any error while reaching into
     * the player frame is caught and ignored. Each state change stops the running timer before
     * reporting 'StateChange'. Only state 1 (playing in the IFrame API) starts a 500 ms
     * 'VideoTime' report and sends one 'VideoData' JSON.
     */
    fun makeIframeData(videoID: String, startAt: Int): String = """
    <!DOCTYPE html>
    <html>
    <head>
        <style>
            html,
            body {
                margin: 0;
                padding: 0;
                background-color: #000000;
                overflow: hidden;
                position: fixed;
                height: 100%;
                width: 100%;
                pointer-events: none;
            }
        </style>
        <meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no'>
    </head>
    <body>
        <div id="player"></div>
        <script>
            var tag = document.createElement('script');
            tag.src = "https://www.youtube.com/iframe_api";
            var firstScriptTag = document.getElementsByTagName('script')[0];
            firstScriptTag.parentNode.insertBefore(tag, firstScriptTag);
            var player;
            var timerId;
            function onYouTubeIframeAPIReady() {
                player = new YT.Player('player', {
                    height: '100%',
                    width: '100%',
                    videoId: '$videoID',
                    playerVars: {
                        'controls': 0,
                        'playsinline': 1,
                        'enablejsapi': 1,
                        'fs': 0,
                        'rel': 0,
                        'showinfo': 0,
                        'iv_load_policy': 3,
                        'modestbranding': 1,
                        'cc_load_policy': 0,
                        'cc_lang_pref': 'en',
                        'autoplay': 1,
                        'start': $startAt
                    },
                    events: {
                        onReady: function(event) {
                            player.setPlaybackQuality('highres');
                            window.yt_plugin.callHandler('Ready');
                            hideTopMenu();
                            hideEndScreen();
                            hideYoutubeLogo();
                            hideYoutubeOverlay();
                            hidePauseOverlay();
                            
                            
                        },
                        onStateChange: function(event) { sendPlayerStateChange(event.data); },
                        onPlaybackQualityChange: function(event) { window.yt_plugin.callHandler('PlaybackQualityChange', event.data); },
                        onPlaybackRateChange: function(event) { window.yt_plugin.callHandler('PlaybackRateChange', event.data); },
                        onError: function(error) { window.yt_plugin.callHandler('Errors', JSON.stringify(error)); }
                    },
                });
            }

            function sendPlayerStateChange(playerState) {
                clearTimeout(timerId);
                window.yt_plugin.callHandler('StateChange', playerState);
                if (playerState == 1) {
                    startSendCurrentTimeInterval();
                    sendVideoData(player);
                }
            }

            function sendVideoData(player) {
                var videoData = {
                    'duration': player.getDuration(),
                    'title': player.getVideoData().title,
                    'author': player.getVideoData().author,
                    'videoId': player.getVideoData().video_id,
                    'qualitys': player.getAvailableQualityLevels()
                };
                window.yt_plugin.callHandler('VideoData', JSON.stringify(videoData));
            }

            function startSendCurrentTimeInterval() {
                timerId = setInterval(function () {
                    window.yt_plugin.callHandler('VideoTime', player.getCurrentTime(), player.getVideoLoadedFraction());
                }, 500);
            }

            function play() {
                player.playVideo();
                return '';
            }

            function pause() {
                player.pauseVideo();
                return '';
            }

            function loadById(loadSettings) {
                player.loadVideoById(loadSettings);
                return '';
            }

            function cueById(cueSettings) {
                player.cueVideoById(cueSettings);
                return '';
            }

            function loadPlaylist(playlist, index, startAt) {
                player.loadPlaylist(playlist, 'playlist', index, startAt);
                return '';
            }

            function cuePlaylist(playlist, index, startAt) {
                player.cuePlaylist(playlist, 'playlist', index, startAt);
                return '';
            }

            function mute() {
                player.mute();
                return '';
            }

            function unMute() {
                player.unMute();
                return '';
            }

            function setVolume(volume) {
                player.setVolume(volume);
                return '';
            }

            function seekTo(position, seekAhead) {
                player.seekTo(position, seekAhead);
                return '';
            }

            function setSize(width, height) {
                player.setSize(width, height);
                return '';
            }

            function setPlaybackRate(rate) {
                player.setPlaybackRate(rate);
                return '';
            }
            
            function setPlaybackQuality(quality) {
                player.setPlaybackQuality(quality);
                return '';
            }

            function setTopMargin(margin) {
                document.getElementById("player").style.marginTop = margin;
                return '';
            }
            function hideTopMenu() {
              try { document.querySelector('#player').contentDocument.querySelector('.ytp-chrome-top').style.display = 'none'; } catch(e) { }
              return '';
            }
            function showTopMenu() {
              try { document.querySelector('#player').contentDocument.querySelector('.ytp-chrome-top').style.display = ''; } catch(e) { }
              return '';
            }           
            function hidePauseOverlay() {
              try {
              document.querySelector('#player').contentDocument.querySelector('.ytp-pause-overlay').style.display = 'none';
              } catch(e) { }
              return '';
            }
            function hideYoutubeOverlay() {
              try { document.querySelector('#player').contentDocument.querySelector('.ytp-youtube-button').style.display = 'none'; } catch(e) { }
              return '';
            }
            function hideYoutubeLogo() {
              try {
                document.querySelector('#player').contentDocument.querySelector('.ytp-youtube-button').style.display = 'none';
                document.querySelector('#player').contentDocument.querySelector('.ytp-hide-controls').style.display = 'none';
                document.querySelector('#player').contentDocument.querySelector('.ytp-mweb-player').style.display = 'none';
                document.querySelector('#player').contentDocument.querySelector('.ytp-watermark-small').style.display = 'none';
              } catch(e) { }
              return '';
            }
            function hideEndScreen() {
              try {
                document.querySelector('#player').contentDocument.querySelector('.ytp-endscreen-content').style.display = 'none';
                document.querySelector('#player').contentDocument.querySelector('.html5-endscreen').style.display = 'none';
                document.querySelector('#player').contentDocument.querySelector('.ytp-endscreen-previous').style.display = 'none';
                document.querySelector('#player').contentDocument.querySelector('.ytp-endscreen-next').style.display = 'none';
                document.querySelector('#player').contentDocument.querySelector('.ytp-scroll-min .ytp-pause-overlay').style.display = 'none';
              } catch(e) { }
              return '';
            }
        </script>
    </body>
    </html> 
        """

    /**
     * Converts each key of the object on its own. Nested arrays and objects are converted
     * recursively, so no org.json type is left in the result. For example,
     * {"a":[1,{"b":2}],"c":"x"} becomes {a=[1, {b=2}], c=x}.
     */
    fun toMap(jsonObject: JSONObject): Map<String, Any?> = jsonObject.keys()
        .asSequence()
        .associateWith {
            // The branch is chosen from the runtime type of each value. Numbers, strings and
            // booleans are passed through unchanged by the else branch.
            when (val value = jsonObject[it]) {
                is JSONArray -> {
                    // Index-keyed object so the elements go through the same conversion
                    val map = (0 until value.length()).associate { Pair(it.toString(), value[it]) }
                    // In the example above, the array becomes the object {"0":1,"1":{"b":2}}.
                    // toMap converts that object, and only its values are kept as the list.
                    toMap(JSONObject(map)).values.toList()
                }

                is JSONObject -> toMap(value)
                // JSONObject.NULL is the marker org.json uses for a JSON null, and it maps to a
                // Kotlin null. For example, {"c":null} gives {c=null}.
                JSONObject.NULL -> null
                else -> value
            }
        }
}
