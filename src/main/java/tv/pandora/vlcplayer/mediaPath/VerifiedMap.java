package tv.pandora.vlcplayer.mediaPath;

import java.util.HashMap;

/** A map that keeps only entries with a key and a value: putting null leaves the map as it is. */
public class VerifiedMap<K, V> extends HashMap<K, V> {
    @Override
    public V put(K key, V value) {
        if (key == null || value == null) {
            return get(key);
        }
        return super.put(key, value);
    }
}
