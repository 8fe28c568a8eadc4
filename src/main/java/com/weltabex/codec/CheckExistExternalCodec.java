/*
 * Looks for a libvlcjni.so file that CodecUtil accepts by its byte length. It first checks the
 * app's files directory when the external-codec preference is on, then two fixed folders on
 * external storage whatever the preference. The first accepted file returns true; no match, or any
 * exception, returns false.
 */
package com.weltabex.codec;

import android.content.Context;
import android.os.Environment;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.CodecUtil;
import com.weltabex.utils.PreferenceUtil;

import java.io.File;

public class CheckExistExternalCodec implements ExistExternalCodec{

    private final String TAG = "ExternalCodec";

    private Context context = null;

    public CheckExistExternalCodec(Context context) {
        super();
        this.context = context;

    }

    @Override
    public boolean existExternalCodec() {

        try {

            boolean useExternalCodec = PreferenceUtil.INSTANCE.getUseExternalCodec();
            LogUtil.INSTANCE.info("devtracecodec", "CheckExistExternalCodec > useExternalCodec : " + useExternalCodec);
            File file = null;
            String path = "";

            if (useExternalCodec) {
                path = context.getFilesDir().getAbsolutePath() + "/libvlcjni.so";
                LogUtil.INSTANCE.info("devtracecodec", "CheckExistExternalCodec > existExternalCodec > path : " + path);
                file = new File(path);

                // A file that exists but fails the length check does not stop the search; the
                // external storage paths are still tried.
                if (file.exists() == true) {
                    if(CodecUtil.INSTANCE.isExistExternalCodec(file.length()))
                    {
                        return true;
                    }
                }
            }


            String pathArray[] = {
                    Environment.getExternalStorageDirectory().getPath() + "/KMP/libvlcjni.so"
                    ,Environment.getExternalStorageDirectory().getPath() + "/Download/libvlcjni.so"};

            for(int i = 0; i < pathArray.length; i++){
                path = pathArray[i];
                file = new File(path);

                if (file.exists() == true) {
                    if(CodecUtil.INSTANCE.isExistExternalCodec(file.length()))
                    {
                        return true;
                    }
                }
            }


        }catch (Exception e){
            // Exceptions, such as a failed storage access, are logged and end the search with
            // false.
            LogUtil.INSTANCE.error("devtracecodec", e);
        }


        return false;

    }


}
