/*
 * Wraps a TJCacheListener and passes each caching-complete callback on to it with the same error
 * code.
 */
package com.tapjoy;

final class ForwardingCacheListener implements TJCacheListener
{
    final TJCacheListener listener;

    ForwardingCacheListener(TJCorePlacement placement, TJCacheListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onCachingComplete(int error)
    {
        // A null wrapped listener makes this throw NullPointerException.
        listener.onCachingComplete(error);
    }
}
