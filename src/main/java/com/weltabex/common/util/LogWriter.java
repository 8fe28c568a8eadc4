package com.weltabex.common.util;

/**
 * A log file that LogUtils can append to (through LogUtils.writeFile).
 */
public class LogWriter {
}
