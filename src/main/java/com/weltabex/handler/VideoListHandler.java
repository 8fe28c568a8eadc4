package com.weltabex.handler;

import android.os.Message;

import com.weltabex.common.Constants;
import com.weltabex.core.MediaLibrary;
import com.weltabex.interfaces.IVideoBrowser;
import com.weltabex.model.MediaEntry;

/**
 * A video list screen's handler: message 0 carries one entry to redraw (setItemToUpdate), the
 * media library's scan-done message refreshes the whole list.
 */
public class VideoListHandler extends WeakHandler<IVideoBrowser> {

    public VideoListHandler(IVideoBrowser owner) {
        super(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        IVideoBrowser browser = getOwner();
        if (browser == null) {
            return;
        }
        switch (msg.what) {
            case Constants.UPDATE_ITEM:
                browser.updateItem((MediaEntry) msg.obj);
                break;
            case MediaLibrary.MEDIA_ITEMS_UPDATED:
                browser.updateList();
                break;
        }
    }
}
