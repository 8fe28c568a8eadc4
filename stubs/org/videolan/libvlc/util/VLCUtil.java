// Plain stand-in of LibVLC's VLCUtil (VideoLAN's media engine), not the real one.
package org.videolan.libvlc.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** CPU checks: the stand-in has no native code, so every ABI the device reports is compatible. */
public class VLCUtil {
    /** An MRL as a Uri (LibVLC 2's form): a plain path becomes a file:// Uri. */
    public static Uri UriFromMrl(String mrl) {
        return Uri.parse(mrl.startsWith("/") ? "file://" + mrl : mrl);
    }

    public static boolean hasCompatibleCPU(Context context) {
        return Build.SUPPORTED_ABIS.length > 0;
    }

    /** What the machine's CPU offers. */
    public static class MachineSpecs {
        public boolean hasArmV6;
        public boolean hasArmV7;
        public boolean hasMips;
        public int processors;
        /** In MHz; -1 when not known. */
        public float frequency = -1;
        public float bogoMIPS = -1;
    }

    /** From the ABIs the device reports, its processor count, cpufreq and /proc/cpuinfo where readable. */
    public static MachineSpecs getMachineSpecs() {
        MachineSpecs specs = new MachineSpecs();
        List<String> abis = Arrays.asList(Build.SUPPORTED_ABIS);
        specs.hasArmV7 = abis.contains("armeabi-v7a") || abis.contains("arm64-v8a");
        specs.hasArmV6 = specs.hasArmV7 || abis.contains("armeabi");
        specs.hasMips = abis.contains("mips") || abis.contains("mips64");
        specs.processors = Runtime.getRuntime().availableProcessors();
        try {
            String maxFreq = firstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", null);
            if (maxFreq != null) {
                specs.frequency = Float.parseFloat(maxFreq.trim()) / 1000f;
            }
            String bogo = firstLine("/proc/cpuinfo", "bogomips");
            if (bogo != null) {
                specs.bogoMIPS = Float.parseFloat(bogo.substring(bogo.indexOf(':') + 1).trim());
            }
        } catch (NumberFormatException e) {
            // left unknown
        }
        return specs;
    }

    private static String firstLine(String path, String prefix) {
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (prefix == null || line.toLowerCase().startsWith(prefix)) {
                    return line;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }
}
