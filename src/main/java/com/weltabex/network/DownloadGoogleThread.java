/*
 * Downloads one URL to a local path on its own thread. Afterwards, if the saved file is detected
 * as UTF-16, it is rewritten through FileUtils.decodingFile. Spaces in the URL are escaped in the
 * constructor, and the URI is converted to ASCII before connecting. A file already present at the
 * local path is kept, a non-200 response writes nothing, and every exception is logged and
 * swallowed with no signal to the caller.
 */
package com.weltabex.network;

import android.text.TextUtils;

import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class DownloadGoogleThread extends Thread{
	
	private final String TAG = "DownloadGoogleThread";

    private String ServerUrl;
    private String LocalPath;
	
	public DownloadGoogleThread(String serverPath, String localPath){
		// 공백을 %20로 변경
		ServerUrl = serverPath.replaceAll(" ", "%20");
		LocalPath = localPath;
	}
	
	@Override
	public void run() {
		
		LogUtil.INSTANCE.info(TAG, "http 주소 다운로드 시작 : ServerUrl : " + ServerUrl + ", LocalPath : " + LocalPath);
		try {
			URI br = new URI( ServerUrl );
			
			LogUtil.INSTANCE.info(TAG, "http 주소 다운로드 시작0");

		    // toASCIIString percent-encodes non-ASCII characters, so a path with accented or other
		    // non-Latin letters still forms a valid URL.
		    URL url = new URL(br.toASCIIString());
		    LogUtil.INSTANCE.info(TAG, "http 주소 다운로드 시작1");

		    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		    LogUtil.INSTANCE.info(TAG, "http 주소 다운로드 시작2");
		    conn.setConnectTimeout(10000);
		    LogUtil.INSTANCE.info(TAG, "http 주소 다운로드 시작3");
		    conn.setUseCaches(false);
		    // getResponseCode sends the request, so the connection is made here under the
		    // ten-second connect timeout; reads use the connection's default timeout.
		    LogUtil.INSTANCE.info(TAG, "http 주소 다운로드 시작4" + conn.getResponseCode());
		    
		    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
		    	LogUtil.INSTANCE.info(TAG, "http 주소 다운로드 시작5");
		        FileOutputStream fileOutput = null;
		        
		        File file = new File(LocalPath);
		        
		        // An existing file is kept and the download skipped; the early return also skips
		        // the encoding check.
		        if( file.exists() )
		        {
		        	conn.disconnect();
		        	return;
		        }
		        
		        fileOutput = new FileOutputStream(file);
		        InputStream inputStream = null;
		        try {
		        LogUtil.INSTANCE.info(TAG, "http 주소 다운로드 시작6");
		        inputStream = conn.getInputStream();
		        LogUtil.INSTANCE.info(TAG, "http 주소 다운로드 시작7");
		        
		        int downloadedSize = 0;
		        byte[] buffer = new byte[1024];
		        int bufferLength = 0;
		        // Copies in 1 KB chunks until read returns 0 or -1.
		        while ((bufferLength = inputStream.read(buffer)) > 0 ) {
		            fileOutput.write(buffer, 0, bufferLength);
		            downloadedSize += bufferLength; 
		        }
		        } finally {
		        	fileOutput.close();
		        	if (inputStream != null) inputStream.close();
		        }
		    }
		    conn.disconnect();
		    
		    // Reached after any response code, not only 200, so the check also runs when nothing
		    // was written.
		    String encoding = FileUtils.readFileEncoding(LocalPath);
			if( !TextUtils.isEmpty( encoding ) 
					&& encoding.contains("UTF-16") )
				FileUtils.decodingFile(new File( LocalPath ), null , encoding );
		} catch ( Exception ex ) {
			LogUtil.INSTANCE.error(DownloadGoogleThread.class.getSimpleName(), ex);
		}
	}

}
