// Stand-in for Daum AdAM's AdError (closed ad SDK, not served): why an ad did not load.
package net.daum.adam.publisher.impl;

public enum AdError {
    AD_DOWNLOAD_ERROR_NOAD,
    AD_DOWNLOAD_ERROR_HTTPFAILED
}
