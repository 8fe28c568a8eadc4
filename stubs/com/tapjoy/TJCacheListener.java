// Plain stand-in for the Tapjoy SDK (a closed ad SDK, not served): the listener of a placement's
// content caching, told the caching result.
package com.tapjoy;

interface TJCacheListener {
    void onCachingComplete(int error);
}
