/*
 * Holds the known TV box channel entries as a singleton and builds their streaming URLs. Entries
 * are added into a TvBoxCache keyed by their program id and are read back one at a time by id, or
 * all together in random order. extractTvBoxStreamingUrl looks up an entry and takes the first
 * character of its multibit string. It maps that character through the values table to a quality
 * name and joins it with the entry's two host and path parts and its query parameter. init
 * rebuilds both the cache and the table, so calling it again drops every entry that was added.
 */
package com.weltabex.controler;

import com.weltabex.cache.TvBoxCache;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ListTvBoxEntry;
import com.weltabex.model.TvBoxEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum TvBoxControler {

    INSTANCE;

    private final String TAG = "TvBoxControler";
    private TvBoxCache mTvBoxCache = null;

    /**
     * Maps the single-letter quality codes found in a multibit string to the path segment used in
     * streaming URLs, for example "F" to "fhd".
     */
    public HashMap<String,  String> values = null;

    TvBoxControler() {
        init();
    }

    public void init() {
        mTvBoxCache = new TvBoxCache(100);
        mTvBoxCache.clear();

        values = new HashMap<String, String>();
        values.clear();
        values.put("U", "uhd");
        values.put("F", "fhd");
        values.put("H", "hd");
        values.put("S", "sd");
        values.put("L", "flv");
        values.put("V", "vld");

    }

    /**
     * Each call shuffles the list built from the cache, so callers get a new random order every
     * time; on any failure the result is null instead of an empty list.
     */
    public ArrayList<TvBoxEntry> getTvBoxList() {
        ArrayList<TvBoxEntry> result = null;
        try {
            result = mTvBoxCache.convertToList();
            Collections.shuffle(result);

        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
            result = null;
        }
        return result;
    }


    private void put(String prgId, TvBoxEntry tvBoxEntry) {
        try {
            LogUtil.INSTANCE.info(TAG, "prgId : "+ prgId + " , mediaEntry title : "+ tvBoxEntry.getTitle());
            mTvBoxCache.put(prgId, tvBoxEntry);
        } catch(Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }
    }

    public void addTvBoxEntry(TvBoxEntry tvBoxEntry) {
        try {
            String prgId = tvBoxEntry.getPrgId();
            put(prgId, tvBoxEntry);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Each entry goes through addTvBoxEntry, so an entry with the same program id as an earlier
     * one is stored under the same key.
     */
    public void addTvBoxList(ListTvBoxEntry listTvBoxEntry) {

        if(listTvBoxEntry == null) {
            return;
        }
        try {
            ArrayList<TvBoxEntry> tvBoxEntry = listTvBoxEntry.getTvBoxEntries();
            for(TvBoxEntry tv : tvBoxEntry) {
                addTvBoxEntry(tv);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }


    /**
     * A null, empty or whitespace-only id returns null without touching the cache.
     */
    public TvBoxEntry findTvBoxEntry(String prgId) {
        TvBoxEntry result = null;

        if (StringUtils.isBlank(prgId) == true) {
            return result;
        }

        try {
            result = mTvBoxCache.get(prgId);
        }catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }

        return result;
    }

    public String extractTvBoxStreamingUrl(String prgId) {
        String result = "";
        if (StringUtils.isBlank(prgId) == true) {
            return result;
        }

        try {
            TvBoxEntry tvBoxEntry = findTvBoxEntry(prgId);
            if(tvBoxEntry != null) {

                String hurl1 = tvBoxEntry.getHurl1();
                String hurl2 = tvBoxEntry.getHurl2();
                String multibit = tvBoxEntry.getMultibit();
                String format = tvBoxEntry.getHparam();

                List<String> arrMultiBit = findTvBoxStreamingInfoList(multibit);
                if(arrMultiBit!= null && arrMultiBit.size() > 0) {
                    String streamingInfo = arrMultiBit.get(0);
                    result = "http://"+hurl1+"/"+streamingInfo+hurl2+"?"+format;
                }
            }
        }catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }

        return result;
    }

    /**
     * Maps each character of multibit, in order, to its quality name; a character not in the table
     * gives null in that position. A null multibit throws here.
     */
    public List<String> findTvBoxStreamingInfoList(String multibit) {
        List<String> results = new ArrayList<String>();
        char[] arrSplit = new char[multibit.length()];
        for(int i = 0; i < multibit.length(); i++) {
            arrSplit[i] = multibit.charAt(i);
        }
        LogUtil.INSTANCE.info(TAG, "findTvBoxStreamingInfoList > arrAplit : "+ arrSplit.toString() + " , arrAplit lenth : "+ arrSplit.length + " , multibit : "+ multibit);

        for(char c : arrSplit) {
            results.add(findTvBoxStreamingInfo(String.valueOf(c)));
        }

        LogUtil.INSTANCE.info(TAG, "findTvBoxStreamingInfoList > results size : "+ results.size());
        return results;
    }

    /**
     * Same split as findTvBoxStreamingInfoList but keeps the raw one-letter codes, so "FH" gives
     * ["F", "H"].
     */
    public List<String> findTvBoxStreamingInfoKeyList(String multibit) {
        List<String> results = new ArrayList<String>();
        char[] arrSplit = new char[multibit.length()];
        for(int i = 0; i < multibit.length(); i++) {
            arrSplit[i] = multibit.charAt(i);
        }
        LogUtil.INSTANCE.info(TAG, "findTvBoxStreamingInfoKeyList > arrAplit : "+ arrSplit.toString() + " , arrAplit lenth : "+ arrSplit.length + " , multibit : "+ multibit);

        for(char c : arrSplit) {
            results.add(String.valueOf(c));
        }

        LogUtil.INSTANCE.info(TAG, "findTvBoxStreamingInfoKeyList > results size : "+ results.size());
        return results;
    }

    private String findTvBoxStreamingInfo(String key) {
        return this.values.get(key);
    }
}
