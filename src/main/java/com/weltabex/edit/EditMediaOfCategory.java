/*
 * Callbacks notified when a media entry is created, removed or updated.
 */
package com.weltabex.edit;

import com.weltabex.model.MediaEntry;

public interface EditMediaOfCategory {
    void onCreateMedia(MediaEntry created);
    void onRemoveMedia(MediaEntry removed);
    void onUpdateMedia(MediaEntry updated);
}
