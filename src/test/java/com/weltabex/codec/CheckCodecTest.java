/*
 * Checks CheckCodec's verdicts, which depend on the device-support codec preference. With the
 * preference at 0, a DIVX video gives VIDEO_CODEC_NOT_SUPPORTED and an H264 video built with audio
 * value 0x2000 gives AUDIO_CODEC_NOT_SUPPORTED. With the preference at 4, both give
 * CODEC_SUPPORTED. checkOnMedia gives the same verdicts whether it works from a parsed Media or
 * from fourcc codes stored in the media table.
 */
package com.weltabex.codec;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.weltabex.core.CoreInstance;
import com.weltabex.database.DatabaseOpenHelper;
import com.weltabex.database.MediaDatabase;
import com.weltabex.database.MetaData;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.videolan.libvlc.Media;

import java.io.File;

import tv.pandora.vlcplayer.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class CheckCodecTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parsedTracksGiveBlockedVideoBlockedAudioOrSupported() throws Exception {
        // The preference is set before each check because the verdicts below change with it.
        PreferenceUtil.INSTANCE.setDeviceSupportCodec(0);
        Uri divx = Uri.fromFile(TestMedia.avi(new File(context.getCacheDir(), "divx.avi"), "DIVX", 320, 240, 1, 50));
        // The two files differ in their video fourcc and in the audio value passed to
        // TestMedia.avi, so each trips a different verdict.
        Uri dolby = Uri.fromFile(TestMedia.avi(new File(context.getCacheDir(), "ac3.avi"), "H264", 320, 240, 0x2000, 50));
        assertEquals(Constrants.VIDEO_CODEC_NOT_SUPPORTED, new CheckCodec(context, divx).check());
        assertEquals(Constrants.AUDIO_CODEC_NOT_SUPPORTED, new CheckCodec(context, dolby).check());

        PreferenceUtil.INSTANCE.setDeviceSupportCodec(4);
        assertEquals(Constrants.CODEC_SUPPORTED, new CheckCodec(context, divx).check());
        assertEquals(Constrants.CODEC_SUPPORTED, new CheckCodec(context, dolby).check());
        // No codec library is unpacked in this test, so existExternalCodec reports that none
        // exists.
        assertEquals(Constrants.NOT_EXIST_EXTERNAL_CODEC, new CheckCodec(context, divx).existExternalCodec());
    }

    @Test
    public void storedFourccCodesOfAMediaAreCheckedLikeItsTracks() throws Exception {
        PreferenceUtil.INSTANCE.setDeviceSupportCodec(0);
        Media media = new Media(CoreInstance.get(), TestMedia.avi(new File(context.getCacheDir(), "d.avi"), "DIVX", 320, 240, 1, 50).getPath());
        // Parsing first fills in the tracks that checkOnMedia reads through the MediaEntry.
        media.parse();
        assertEquals(Constrants.VIDEO_CODEC_NOT_SUPPORTED, new CheckCodec(context, new MediaEntry(media)).checkOnMedia());

        SQLiteDatabase db = new DatabaseOpenHelper(context).getWritableDatabase();
        // Row a stores one code, row b two comma-separated codes and row c none. Their verdicts
        // are video blocked, audio blocked and supported, so each code is checked and a null
        // column counts as supported.
        String[][] rows = {{"file:///sdcard/a.mkv", "861292868"}, {"file:///sdcard/b.mkv", "875967080,544437348"},
                {"file:///sdcard/c.mkv", null}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(MetaData.MediaColumns.MEDIA_LOCATION, row[0]);
            values.put(MetaData.MediaColumns.MEDIA_DIRECTORY, "/sdcard");
            values.put(MetaData.MediaColumns.MEDIA_FOURCC_CODE, row[1]);
            db.insert(MetaData.MEDIA_TABLE_NAME, null, values);
        }
        MediaDatabase database = MediaDatabase.getInstance();
        // Each row is fetched by its location Uri, so the stored fourcc column is what
        // checkOnMedia sees.
        assertEquals(Constrants.VIDEO_CODEC_NOT_SUPPORTED, new CheckCodec(context, database.getMedia(Uri.parse(rows[0][0]))).checkOnMedia());
        assertEquals(Constrants.AUDIO_CODEC_NOT_SUPPORTED, new CheckCodec(context, database.getMedia(Uri.parse(rows[1][0]))).checkOnMedia());
        assertEquals(Constrants.CODEC_SUPPORTED, new CheckCodec(context, database.getMedia(Uri.parse(rows[2][0]))).checkOnMedia());
        db.close();
    }
}
