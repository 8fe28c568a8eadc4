/*
 * Provides a default request that NetworkThread runs. Subclasses override getURL, getName or
 * getReqMethod, and callers fill the parameter and file lists before calling execute or
 * executeForObject. Parameters held in mParam are rendered either as an ampersand query string by
 * getContent or as multipart form parts by getMultipartContent, and isMultipartContent reports
 * true once any file is added to mFiles. Responses come back either as a ResponseEntry, which
 * parseObject turns into a BaseMessage through the set converter, or as JSON text, which the two
 * parse methods flatten into maps. The no-argument executeForObject routes object results to the
 * listener through an internal callback.
 */
package com.weltabex.network;

import com.weltabex.common.BaseMessageListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.BaseMessage;
import com.weltabex.model.ResponseEntry;
import com.weltabex.network.converter.BaseConverter;
import com.weltabex.utils.StringUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest implements NetworkThread.IRequest {

    public static final String TAG = "BaseRequest";

    /**
     * Set through setConverter; while it is null, parseObject returns null for every response.
     */
    private BaseConverter converter = null;

    /**
     * listener
     */
    private BaseMessageListener listener = null;

    /**
     * Internal callback used by the no-argument executeForObject; only object results are
     * forwarded to the listener, and result, progress and prepare events are ignored.
     */
    private NetworkThread.ICallback mCallback = new NetworkThread.ICallback() {

        @Override
        public void onResultForObject(ResponseEntry result) {
            // The listener is optional; with none set, the result is dropped.
            if (listener != null)
            {
                listener.onResult(result);
            }
        }

        @Override
        public void onResult(NetworkThread.Result result) {}

        @Override
        public void onProgress(int progress) {}

        @Override
        public void onPrepare() {}
    };

    /**
     * set listener
     * @param listener
     */
    public void setListener(BaseMessageListener listener)
    {
        this.listener = listener;
    }


    /**
     * Form parameters sent with the request; clearParams empties them, and both content builders
     * read them.
     */
    private final NetParam mParam = new NetParam();
    /**
     * File parts keyed by form name, with a path string as the value; the count alone decides
     * isMultipartContent.
     */
    private final NetParam mFiles = new NetParam();

    // Set Converter
    @Override
    public void setConverter(BaseConverter converter){
        this.converter = converter;
    }

    @Override
    public String getReqMethod() {
        // Default method; subclasses may override it to use another.
        return "GET";
    }

    @Override
    public String getURL() {
        // Default target is the production domain; CommonRequest overrides it with its own URL.
        return Constants.REAL_DOMAIN;
    }

    @Override
    public String getName() {
        // Null means no path segment, so getContent logs the URL without an added name and slash.
        return null;
    }

    @Override
    public String getCharSet() {
        return BaseConnection.DEFAULT_CHARSET;
    }

    @Override
    public void onRequestProperty(URLConnection connection) {}

    @Override
    public String getContent() {
        // Values are appended as given, without URL encoding, and joined with '&': params a=1 and
        // b=x give a=1&b=x, and an empty mParam gives an empty string.
        StringBuffer content = new StringBuffer();

        for (NameValuePair param : mParam.values()) {
            if ( content.length() > 0 )
                content.append( "&" );

            content.append( param.getName() + "=" + param.getValue() );
        }

        // Logs the URL, then the optional name plus a slash, then '?' and the query.
        LogUtil.INSTANCE.info(TAG,
                "REQUEST=" + getURL() +
                        (StringUtils.isEmpty(getName()) ? "" : (getName() + "/")) + "?" + content.toString());

        return content.toString();
    }

    /**
     * get multi part content
     */
    @Override
    public String getMultipartContent() {
        // Each parameter becomes one form-data part opened by the fixed '*****' boundary line; the
        // closing boundary is not written here but is counted in getMultipartContentLength.
        StringBuffer content = new StringBuffer();

        for (NameValuePair param : mParam.values()) {
            content.append("--*****\r\n");
            content.append("Content-Disposition: form-data; name=\"" + param.getName() + "\"\r\n");
            content.append("\r\n");
            content.append(param.getValue());
            content.append("\r\n");
        }

        LogUtil.INSTANCE.info(TAG,
                getClass().getSimpleName()
                        + ", request=" + getURL() + content.toString());
        return content.toString();
    }

    @Override
    public boolean isMultipartContent() {
        // True once any file has been added, whatever mParam holds.
        return mFiles.getCount() > 0;
    }

    @Override
    public void onParams(){}
    @Override
    public void addParam(String key, Object value) { mParam.add(key, value);}

    @Override
    public void addParam(NetParam p) {
        mParam.add(p);
    }

    @Override
    public void clearParams() {
        mParam.removeAll();
    }

    /**
     * Appends each pair to mParam without clearing it first; a null list throws
     * NullPointerException in the loop.
     */
    public void setParams(List<NameValuePair> nameValuePairs)
    {
        for(NameValuePair pair : nameValuePairs)
        {
            mParam.add( pair.getName(), pair.getValue() );
        }
    }

    @Override
    public NetParam getParam() {
        return mParam;
    }

    /** 멀티파트 컨텐츠에서 파일의 설명 문자열을 얻는다. */
    @Override
    public String getMultipartFileDescription(String name, File file) {
        // Guesses the MIME type from the file name's extension and falls back to
        // application/octet-stream when it is unknown.
        String type = HttpURLConnection.guessContentTypeFromName( file.getName() );
        if ( type == null )
            type = "application/octet-stream";

        StringBuffer content = new StringBuffer();
        content.append( "--*****\r\n" );
        content.append( "Content-Disposition: form-data; name=\"" + name + "\";" );
        // Any '+' in the encoded name is replaced by %20, so a space the encoder turned into '+'
        // is not read as a literal plus.
        content.append( "filename=\"" + StringUtil.encode( file.getName() ).replaceAll("\\+", "%20")
                + "\"\r\n" );
        content.append( "Content-Type: " + type + "\r\n" );
        // The blank line ends the part headers, so the file bytes must follow directly after it.
        content.append( "\r\n" );

        LogUtil.INSTANCE.info( TAG, "MULTIPART=" + content.toString() );
        return content.toString();
    }

    @Override
    public boolean isFixedLengthStreamingMode() {
        return false;
    }

    @Override
    public void addFile( String name, String path ) {
        // Only the path string is stored; the file is not opened or checked here.
        mFiles.add( name, path );
    }

    @Override
    public NetParam getFiles() {
        return mFiles;
    }

    @Override
    public int getFileCount() {
        return mFiles.getCount();
    }

    @Override
    public void execute(NetworkThread.ICallback callback){
        // Hands this request and the given callback to NetworkThread; execute and executeForObject
        // differ only in which NetworkThread entry point they use.
        NetworkThread.execute(this, callback);
    }

    @Override
    public void executeForObject(NetworkThread.ICallback callback){
        NetworkThread.executeForObject(this, callback);
    }

    public void executeForObject() {
        // Uses the internal callback, so results reach the listener set by setListener or the
        // CommonRequest constructor.
        executeForObject( mCallback );
    }

    @Override
    public BaseMessage parseObject(ResponseEntry responseEntry){
        // Returns null when no converter is set, when the entry is null, or when conversion
        // throws; failures are only printed and never rethrown.
        BaseMessage responseMsg = null;

        try {
            if (converter != null && responseEntry != null) {
                responseMsg = converter.converter(responseEntry);
            }
        } catch(JSONException e){
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }

        return responseMsg;
    }

    @Override
    public Map<String, Object> parse(String response, boolean log)
    {
        // Flattens one JSON object into a map. Keys containing 'list' whose value is a JSON array
        // become lists of maps parsed recursively, and every other value is stored as a string.
        Map<String, Object> params = new HashMap<String, Object>();

        try
        {
            // Invalid JSON is caught below, and the keys collected so far are returned; text that
            // does not parse at all gives an empty map.
            JSONObject jobj = new JSONObject( response );
            if ( log )
                LogUtil.INSTANCE.info( TAG, getClass().getSimpleName()
                        + ", response=" + jobj.toString( 4 ) );

            Iterator<String> it = jobj.keys();
            while( it.hasNext() )
            {
                String key = it.next();
                // Matches any key containing 'list', such as 'lists' or 'user_list'; a non-array
                // value under such a key is kept as a string.
                if ( key.contains("list") )
                {
                    if ( jobj.get( key ) instanceof JSONArray )
                    {
                        JSONArray array = jobj.getJSONArray( key );
                        if ( array != null )
                        {
                            List< Map<String, Object> > list = new ArrayList< Map<String,Object> >();
                            for( int i=0; i<array.length(); i++ )
                            {
                                // Each element is taken as text and parsed again without logging;
                                // null or empty elements are skipped.
                                String jstr = array.getString( i );
                                if ( jstr == null || jstr.length() <= 0 )
                                    continue;

                                // Recursion turns nested arrays of objects into nested lists.
                                // Because parse never returns null, an element that fails to parse
                                // adds an empty map instead of being dropped.
                                Map<String, Object> map = parse(jstr, false);
                                if ( map != null )
                                    list.add( map );
                            }

                            params.put( key, list );
                        }
                    }
                    else
                        params.put(key, jobj.getString(key));
                }
                else
                    params.put(key, jobj.getString(key));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    public Map<String, Object> parse(String response)
    {
        // Unlike parse(String, boolean), this variant always logs, and only the exact key 'lists'
        // is treated as an array.
        Map<String, Object> params = new HashMap<String, Object>();

        try
        {
            JSONObject jobj = new JSONObject( response );

            LogUtil.INSTANCE.info("devnetwork", "RESPONSE = " + jobj.toString( 4 ));
            Iterator<String> it = jobj.keys();
            while(it.hasNext())
            {
                String key = it.next();
                if (key.equals("lists"))
                {
                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                    // A 'lists' value that is not an array makes getJSONArray throw, which ends
                    // parsing and returns the keys read so far.
                    JSONArray array = jobj.getJSONArray(key);
                    for(int i = 0; i < array.length(); i++)
                    {
                        // Each nested parse also logs its element, because this overload always
                        // logs.
                        list.add(parse(array.getString(i)));
                    }
                    params.put(key, list);
                }
                else
                    params.put(key, jobj.getString(key));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return params;
    }

    /** 멀티파트 컨텐츠에서 파일의 설명 문자열을 얻는다. */
    @Override
    public String getMultipartDescriptionForFile( File file ) {
        // Writes the same part header as getMultipartFileDescription, but the form field name
        // comes from getParamNameForAttachFile.
        String type = HttpURLConnection.guessContentTypeFromName( file.getName() );
        if ( type == null )
            type = "application/octet-stream";

        StringBuffer content = new StringBuffer();
        content.append( "--*****\r\n" );
        content.append( "Content-Disposition: form-data; name=\"" + getParamNameForAttachFile() + "\";" );
        content.append( "filename=\"" + StringUtil.encode( file.getName() ).toString().replaceAll("\\+", "%20")
                + "\"\r\n" );
        content.append( "Content-Type: " + type + "\r\n" );
        content.append( "\r\n" );

        LogUtil.INSTANCE.info( TAG, "MULTIPART=" + content.toString() );
        return content.toString();
    }

    @Override
    public String getParamNameForAttachFile() {
        // Default form field name for the attachment returned by getAttachFile.
        return "pAttachFile";
    }

    @Override
    public int getMultipartContentLength() {
        // Sums the byte sizes of the parameter parts, the attachment header plus file length when
        // the file exists, one CRLF and the closing boundary. With no params and no attachment
        // this is 2 + 11 = 13. Strings are measured with getBytes() in the platform default
        // charset, so the bytes written must use the same encoding for the length to match.
        int contentLength = 0;
        // Calls getMultipartContent again, which rebuilds and logs the parameter parts.
        contentLength += getMultipartContent().getBytes().length;
        // Add the attached file part, if the file exists.

        File file = null;

        if ( getAttachFile() != null )
            file = new File(getAttachFile());

        if ( file != null && file.exists() ) {
            // The long file size is narrowed to int by +=, so the total only holds for sizes below
            // Integer.MAX_VALUE.
            contentLength += getMultipartDescriptionForFile( file ).getBytes().length + file.length();
        }
        contentLength += "\r\n".getBytes().length;
        contentLength += "--*****--\r\n".getBytes().length;

        return contentLength;
    }

    @Override
    public String getAttachFile() {
        // Null by default, so getMultipartContentLength counts no attachment.
        return null;
    }

}
