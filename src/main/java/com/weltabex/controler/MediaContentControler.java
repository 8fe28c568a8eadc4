/*
 * Keeps one shared media list and inserts at most one house ad and one network ad into it. It
 * remembers the last ad entries given so the is-cached methods can put them back after the list is
 * cleared. Presence is found by scanning for matching content types.
 */
package com.weltabex.controler;

import com.weltabex.collection.MediaContents;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ContentEntry;

public enum MediaContentControler {

    /**
     * Single instance, so every caller shares the same list and cached ads.
     */
    INSTANCE;

    private MediaContents mListItems = null;
    private int existingAdHouseAdPosition = 0;
    private ContentEntry existingAdNetworkEntry = null;
    private ContentEntry existingAdHouseAdEntry = null;

    MediaContentControler() {
        mListItems = new MediaContents();
    }

    public void addHouseAdv(int existingAdHouseAdPosition, ContentEntry existingAdHouseAdEntry) {

        // The position and entry are cached before the duplicate check, so they are kept even when
        // no insert takes place.
        this.existingAdHouseAdPosition = existingAdHouseAdPosition;
        this.existingAdHouseAdEntry = existingAdHouseAdEntry;

        boolean hasAdv = hasHouseAdv();

        LogUtil.INSTANCE.info("birdgangadverlife", "addHouseAdv > media.getContentType() : "+existingAdHouseAdEntry.getContentType() + " , hasHouseAdv : " + hasAdv);

        // A position inside the list inserts there, and a position past the end appends; for
        // example, with 3 items and position 5, the ad lands at index 3.
        if(!hasAdv && existingAdHouseAdPosition < mListItems.size()) {
            mListItems.add(existingAdHouseAdPosition, existingAdHouseAdEntry);
        } else if(!hasAdv && existingAdHouseAdPosition >= mListItems.size()) {
            mListItems.add(existingAdHouseAdEntry);
        }
    }

    public void addNetworkAdv(int position, ContentEntry existingAdNetworkEntry) {

        LogUtil.INSTANCE.info("birdgangadverlife", "addNetworkAdv > media.getContentType() : "+existingAdNetworkEntry.getContentType());

        this.existingAdNetworkEntry = existingAdNetworkEntry;

        // A Facebook native ad already in the list also blocks this insert, since hasNetworkAdv
        // matches both types.
        if(!hasNetworkAdv()) {
            mListItems.add(position, existingAdNetworkEntry);
        }
    }

    public void clear() {
        // Only the list is emptied; the cached ad entries and house position survive for the
        // is-cached methods.
        mListItems.clear();
    }

    public void exposedCachedNetworkAd() {
        addNetworkAdv(0, existingAdNetworkEntry);
    }

    public MediaContents getMediaContents() {
        return mListItems;
    }

    public boolean hasHouseAdv() {
        boolean hasAdv = false;
        try {
            for(ContentEntry entry : mListItems) {
                String contentTag = entry.getContentType();
                if(ContentEntry.ContentType.HOUSE_NATIVE_AD.getType().equals(contentTag)) {
                    hasAdv = true;
                }
            }
        } catch (Exception ex) {
            // An exception while scanning is logged, and the flag found so far is returned.
            LogUtil.INSTANCE.error("error", ex);
        }

        return hasAdv;
    }

    public boolean hasNetworkAdv() {
        boolean hasAdv = false;
        try {
            for(ContentEntry entry : mListItems) {
                String contentTag = entry.getContentType();
                if(ContentEntry.ContentType.NETWORK_NATIVE_AD.getType().equals(contentTag) || ContentEntry.ContentType.FACEBOOK_NATIVE_AD.getType().equals(contentTag)) {
                    hasAdv = true;
                }
            }
        } catch (Exception ex) {
            LogUtil.INSTANCE.error("error", ex);
        }

        return hasAdv;
    }

    public boolean isCachedHouseAd() {

        boolean existing = !(existingAdHouseAdEntry == null);

        LogUtil.INSTANCE.info("birdgangadverlife", "isCachedHouseAd > existing : "+existing);

        // This check also re-adds a cached house ad at its remembered position if none is in the
        // list.
        if(existing) addHouseAdv(existingAdHouseAdPosition, existingAdHouseAdEntry);

        return existing;
    }

    public boolean isCachedNetworkAd() {

        boolean existing = !(existingAdNetworkEntry == null);

        LogUtil.INSTANCE.info("birdgangadverlife", "isCachedNetworkAd > existing : "+existing);

        // The network ad is re-added at index 0, not at the position it was first given.
        if(existing) addNetworkAdv(0, existingAdNetworkEntry);

        return existing;
    }

}
