/*
 * Fetches a fixed JSON document and reduces it to three integer settings, run, version and
 * version_cycle_day, chosen by the device language. The constructor reads the language from the
 * context's locale, and parse picks the matching block, falling back to defaults for anything it
 * cannot read.
 */
package com.weltabex.network;

import android.content.Context;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.StringUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class RequestTVBoxOnOffInfo extends BaseRequest {
	private String mURL = "http://cdn.vendor.example/static/js/app/tvbox_info.json";
	/**
	 * Stays "gb" when reading the locale throws, which sends parse to the "gb" block.
	 */
	private String strLanguage = "gb";
	
	public RequestTVBoxOnOffInfo(Context context) {
		try{
			Locale locale = context.getResources().getConfiguration().locale;
	        String language = locale.getLanguage();
	        this.strLanguage = language.toLowerCase();
		}catch(Exception e){
		}
		
	}

	@Override
	public String getURL() {
		return mURL;
	}

	@Override
	public void execute(NetworkThread.ICallback callback) {
		NetworkThread.execute(this, callback);
	}

    @Override
    public Map<String, Object> parse(String data)
    {
    	int run = 0;
		int version = 0;
		int version_cycle_day = 7;
        Map<String, Object> params = new HashMap<String, Object>();
        try {
        	String resultContents = StringUtil.toJson( data );
        	LogUtil.INSTANCE.info("devtagnetwork", "resultContents : " + resultContents);
            JSONObject jobj = new JSONObject( String.valueOf(resultContents) );
            LogUtil.INSTANCE.info("devtagnetwork", "RESPONSE : " + jobj.toString());
            JSONObject tvbox_info = jobj.getJSONObject("tvbox_info");
            JSONObject set_data;
            
            // Only the language "ko" selects the "kr" block; every other language, such as "en" or
            // "fr", reads "gb".
            if("ko".equals(strLanguage)){
            	set_data = tvbox_info.getJSONObject("kr").getJSONObject("set_data");
            }else{
            	set_data = tvbox_info.getJSONObject("gb").getJSONObject("set_data");
            }
            
            if(set_data != null){
            	// optInt returns the default when a key is missing: set_data {"run":1,"version":3}
            	// yields run 1, version 3 and version_cycle_day 7.
            	run = set_data.optInt("run", 0);
    		}

    		if(set_data != null){
    			version = set_data.optInt("version", 0);
    		}
    		
    		if(set_data != null){
    			version_cycle_day = set_data.optInt("version_cycle_day", 7);
    		}
        }
        catch (Exception e) {
            LogUtil.INSTANCE.error( "BaseRequest", e );
        }
        // Reached even after an exception, so the map always holds all three keys as Integers,
        // with 0, 0 and 7 unless read from the reply.
        params.put("run", run);
		params.put("version", version);
		params.put("version_cycle_day", version_cycle_day);
        return params;
    }
}
