/*
 * Keeps TV box entries in a list and manages at most one network ad, one house ad and one house
 * event among them. Each add method stores the entry, and for house items also its position, in a
 * field, then inserts only when no entry of that kind is already listed, so repeated adds do not
 * duplicate. The isCached methods replay a stored entry through the same add path, and clearAdv
 * removes the three stored entries and forgets them. Kinds are recognised by comparing
 * getTvBoxType() with TvBoxType ordinals.
 */
package com.weltabex.collection;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.TvBoxEntry;

import java.util.ArrayList;

public class TVBoxContents extends ArrayList<TvBoxEntry> {
    private final String TAG = "MediaContents";

    /**
     * Positions and entries from the last add call of each kind, which the isCached methods use to
     * re-insert; null means nothing is stored.
     */
    private int existingAdHouseAdPosition = 0;
    private int existingAdHouseEventPosition = 0;

    private TvBoxEntry existingAdNetworkEntry = null;
    private TvBoxEntry existingAdHouseAdEntry = null;
    private TvBoxEntry existingAdHouseEventEntry = null;

    public TVBoxContents() {}

    /**
     * The entry is stored even when a network ad is already listed and nothing is inserted;
     * position must lie within 0 to size(), as ArrayList.add requires.
     */
    public void addNetworkAdv(int position, TvBoxEntry entry){
        LogUtil.INSTANCE.info("birdgangadverlife","addNetworkAdv > media.getContentType() : " + entry.getTvBoxType());
        existingAdNetworkEntry = entry;
        boolean has_network_adv = hasNetworkAdv();
        if(!has_network_adv){
            this.add(position, entry);
        }
    }

    public void addHouseAdv(int position, TvBoxEntry entry){
        existingAdHouseAdPosition = position;
        existingAdHouseAdEntry = entry;
        boolean has_house_adv = hasHouseAdv();

        LogUtil.INSTANCE.info("birdgangadverlife","addHouseAdv > media.getContentType() : " + entry.getTvBoxType() + " , hasHouseAdv : " + has_house_adv);
        // A position past the end appends instead, so a stored position of 5 still works after the
        // list shrinks to 3 entries.
        if(!has_house_adv && position <= this.size()){
            this.add(position, entry);
        } else if(!has_house_adv && position > this.size()){
            this.add(entry);
        }
    }

    public void addHouseEvent(int position, TvBoxEntry entry){
        existingAdHouseEventPosition = position;
        existingAdHouseEventEntry = entry;
        boolean has_house_event = hasHouseEvent();
        if(!has_house_event && position <= this.size()){
            this.add(position, entry);
        } else if(!has_house_event && position > this.size()){
            this.add(entry);
        }
    }

    /**
     * A stored entry is also inserted at the top when no network ad is listed; the return says
     * only whether an entry was stored.
     */
    public boolean isCachedNetworkAd(){
        boolean existing = existingAdNetworkEntry == null ? false : true;
        LogUtil.INSTANCE.info("birdgangadverlife","isCachedNetworkAd > existing : " + existing);
        if(existing){
            addNetworkAdv(0, existingAdNetworkEntry);
        }
        return existing;
    }

    public void exposedCachedNetworkAd(){
        addNetworkAdv(0, existingAdNetworkEntry);
    }

    /**
     * Re-inserts the stored house ad at its stored position, or appends it if the list is now
     * shorter.
     */
    public boolean isCachedHouseAd(){
        boolean existing = existingAdHouseAdEntry == null ? false : true;
        LogUtil.INSTANCE.info("birdgangadverlife","isCachedHouseAd > existing : " + existing);
        if(existing){
            addHouseAdv(existingAdHouseAdPosition, existingAdHouseAdEntry);
        }
        return existing;
    }

    public boolean isCachedHouseEvent(){
        boolean existing = existingAdHouseEventEntry == null ? false : true;
        LogUtil.INSTANCE.info("birdgangadverlife","isCachedHouseAd > existing : " + existing);
        if(existing){
            addHouseEvent(existingAdHouseEventPosition, existingAdHouseEventEntry);
        }
        return existing;
    }


    /**
     * Scans the whole list without stopping early; an exception while reading entries is logged
     * and the result found so far is returned.
     */
    public boolean hasHouseAdv(){
        boolean result = false;
        try {
            for (TvBoxEntry entry : this) {
                if (entry.getTvBoxType() == TvBoxEntry.TvBoxType.HOUSE_NATIVE_AD.ordinal()) {
                    result = true;
                }
            }
        }catch(Exception e){
            LogUtil.INSTANCE.error("error", e);
        }
        return result;
    }

    public boolean hasHouseEvent(){
        boolean result = false;
        try {
            for (TvBoxEntry entry : this) {
                if (entry.getTvBoxType() == TvBoxEntry.TvBoxType.HOUSE_EVENT.ordinal()) {
                    result = true;
                }
            }
        }catch(Exception e){
            LogUtil.INSTANCE.error("error", e);
        }
        return result;
    }


    /**
     * Four types count as a network ad: the network, Facebook, TNK and Google native ad ordinals.
     */
    public boolean hasNetworkAdv(){
        boolean result = false;
        try {
            for (TvBoxEntry entry : this) {
                if (entry.getTvBoxType() == TvBoxEntry.TvBoxType.NETWORK_NATIVE_AD.ordinal() ||
                    entry.getTvBoxType() == TvBoxEntry.TvBoxType.FACEBOOK_NATIVE_AD.ordinal() ||
                    entry.getTvBoxType() == TvBoxEntry.TvBoxType.TNK_NATIVE_AD.ordinal() ||
                    entry.getTvBoxType() == TvBoxEntry.TvBoxType.GOOGLE_NATIVE_AD.ordinal() ) {
                    result = true;
                }
            }
        }catch(Exception e){
            LogUtil.INSTANCE.error("error", e);
        }
        return result;
    }

    /**
     * ArrayList.remove drops only the first equal element for each entry; the fields are cleared
     * afterwards, so the isCached methods return false until new ads are added.
     */
    public void clearAdv(){
        this.remove(existingAdNetworkEntry);
        this.remove(existingAdHouseAdEntry);
        this.remove(existingAdHouseEventEntry);

        existingAdNetworkEntry = null;
        existingAdHouseAdEntry = null;
        existingAdHouseEventEntry = null;
    }


}
