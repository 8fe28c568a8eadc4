/*
 * Holds a list of mixed content entries, with helpers that pick out media items, remove media by
 * location and detect whether notice or native ad entries are present. Each helper scans the list
 * from the start on every call, so results reflect its current contents. An empty list gives an
 * empty video list, false from every check and no removal.
 */
package com.weltabex.collection;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ContentEntry;
import com.weltabex.model.FacebookNativeAdEntry2;
import com.weltabex.model.FacebookNativeAdMMEntry;
import com.weltabex.model.GoogleNativeExAdEntry;
import com.weltabex.model.HouseAdTextEntry;
import com.weltabex.model.MediaEntry;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class MediaContents extends ArrayList<ContentEntry> {
    private final String TAG = "MediaContents";

    public MediaContents() {

    }

    /**
     * Returns a new list holding only the MediaEntry items, in list order; ads and other entry
     * types are skipped.
     */
    public ArrayList<MediaEntry> getVideoList(){
        ArrayList<MediaEntry> mediaList = new ArrayList<>();

        for(ContentEntry entry : this){
            if(entry instanceof MediaEntry){
                MediaEntry media = (MediaEntry) entry;
                mediaList.add(media);
            }
        }
        return mediaList;
    }

    /**
     * Removes every MediaEntry whose location matches the given one, and StringUtils.equals treats
     * two null locations as equal. The return is whatever the last removal returned, or false when
     * nothing matched; any exception, such as one from a null argument, is logged and yields
     * false.
     */
    public boolean removeMedia(MediaEntry deleteMedia){
        boolean result = false;
        try {
            String delete_media_location = deleteMedia.getLocation();

            for (int i = 0; i < this.size(); i++) {
                ContentEntry entry = this.get(i);
                if (entry instanceof MediaEntry) {
                    MediaEntry media = (MediaEntry) entry;
                    String media_location = media.getLocation();
                    if(StringUtils.equals(delete_media_location, media_location)) {
                        result = this.remove(media);
                        // Stepping back makes the next pass re-check index i, which now holds the
                        // element that shifted down; with matches at 0 and 1, both are removed
                        // instead of the second being skipped.
                        i--;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

        return result;
    }

    public boolean isNoticeItem(){
        boolean result = false;
        for(ContentEntry entry : this){
            if(entry instanceof HouseAdTextEntry){
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isNativeAdItem(){
        boolean result = false;
        for(ContentEntry entry : this){
            // Google entries and the second Facebook entry type count here;
            // FacebookNativeAdMMEntry is checked separately below.
            if(entry instanceof GoogleNativeExAdEntry || entry instanceof FacebookNativeAdEntry2){
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isNativeFacebookAdItem(){
        boolean result = false;
        for(ContentEntry entry : this){
            if(entry instanceof FacebookNativeAdMMEntry){
                result = true;
                break;
            }
        }
        return result;
    }

}
