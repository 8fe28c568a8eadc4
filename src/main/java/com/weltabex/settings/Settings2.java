package com.weltabex.settings;

import com.weltabex.GlobalApplication;
import com.weltabex.utils.PreferenceUtil;

import java.io.File;

/**
 * The player settings that are derived from the stored preferences.
 */
public enum Settings2 {
    INSTANCE;

    /** Picks the subtitle encoding for the device's language when none was chosen yet. */
    public void init() {
        PreferenceUtil.INSTANCE.initSubtitleTextEncoding();
    }

    public String getEncoding() {
        return PreferenceUtil.INSTANCE.getSubtitlesTextEncoding();
    }

    /** Where a downloaded external codec is kept (the path CheckExistExternalCodec looks at first). */
    public File getExternalCodecFile() {
        return new File(GlobalApplication.getContext().getFilesDir(), "libvlcjni.so");
    }
}
