/*
 * Callback interface that receives one boolean availability status when a result is ready.
 */
package com.weltabex.codec;

public interface CodecFinderResultListener {

    void onResult(boolean available_status);
}
