/*
 * Keeps an ordered list of name/value pairs for HTTP parameters, backed by a Vector, with every
 * value stored as a string. Lookups by name scan in insertion order and return the first match, so
 * duplicate names are allowed and only the earliest one is seen by get, getValue and remove.
 */
package com.weltabex.network;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetParam {

    private final Vector<NameValuePair> mParams = new Vector<NameValuePair>();

    /**
     * Add param.
     */
    public void add(String name, Object value) {
        // String.valueOf turns a null value into the text "null", not into a missing value.
        mParams.add(new BasicNameValuePair(name, String.valueOf(value)));
    }

    /**
     * Add param.
     */
    public void add(NetParam param) {
        mParams.addAll(param.values());
    }

    /**
     * Add params.
     */
    public void addAll(List<NameValuePair> params) {
        mParams.addAll(params);
    }

    public void remove(String key){
        NameValuePair nvp = get(key);
        if(nvp != null){
            mParams.remove(nvp);
        }
    }

    public void removeAll(){
        mParams.removeAll(mParams);
    }

    public NameValuePair get(int i){
        return mParams.get(i);
    }

    public NameValuePair get(String name) {

        for (Iterator<NameValuePair> ite = mParams.iterator(); ite.hasNext();) {
            NameValuePair nvp = ite.next();
            if (nvp.getName().equals(name)) {
                return nvp;
            }
        }

        return null;
    }

    public String getValue(String name) {
        NameValuePair nvp = get(name);
        return (nvp != null) ? nvp.getValue() : null;
    }

    /**
     * Returns the backing Vector itself, so callers that modify it change this NetParam.
     */
    public Vector<NameValuePair> values(){
        return mParams;
    }

    public int getCount(){
        return mParams.size();
    }


    public String toString() {
        StringBuffer ret = new StringBuffer();

        for(NameValuePair nvp : mParams){
            ret.append(nvp.getName() + "=" + nvp.getValue()+"\n");
        }

        return ret.toString();
    }

}
