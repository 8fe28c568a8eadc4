/*
 * Downloads one URL to a local file on its own thread, overwriting any existing file, and reports
 * the outcome to an optional Command. On success the command's execute runs; when the URL is
 * malformed or any I/O step fails, its cancel runs. After a successful copy, a file whose encoding
 * reads as UTF-16 is rewritten through FileUtils.decodingFile before the command runs.
 */
package com.weltabex.network;

import android.text.TextUtils;

import com.weltabex.command.Command;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadThread extends Thread{

	private Command handler = null;

    private String ServerUrl;
    private String LocalPath;
	
	public DownloadThread(Command command, String serverPath, String localPath){
		handler = command;
		ServerUrl = serverPath;
		LocalPath = localPath;
	}
	
	@Override
	public void run() {
		
		try {
			LogUtil.INSTANCE.info("devkmpconnect", "kmp connect download subtitle > "  + "ServerUrl : " + ServerUrl + " , LocalPath : " + LocalPath);
			URL imgurl = new URL( ServerUrl );
			
			HttpURLConnection conn = (HttpURLConnection) imgurl.openConnection();
			
			int len = conn.getContentLength();
			// Content length may be unknown (-1); fall back to a fixed buffer
			byte [] tmpByte = new byte [len > 0 ? len : 1024];
			InputStream is = conn.getInputStream();
			File file = new File(LocalPath);
			FileOutputStream fos = null;
			try {
			fos = new FileOutputStream(file);
			
			// No response code is checked here; a 4xx or 5xx status makes getInputStream throw
			// IOException, which leads to the cancel path.
			for(;;){
				int Read = is.read(tmpByte);
				if(Read<=0){
					break;
				}
				fos.write(tmpByte, 0, Read);
			}
			
			} finally {
			// Closes the input, the file and the connection even when a write fails; the exception
			// still reaches the cancel path below.
			is.close();
			if (fos != null) fos.close();
			conn.disconnect();
			}
			
			String encoding = FileUtils.readFileEncoding(LocalPath);
			if( !TextUtils.isEmpty( encoding ) 
					&& encoding.contains("UTF-16") )
				FileUtils.decodingFile(new File( LocalPath ), null , encoding );
		    
		} catch ( MalformedURLException e ) {
			LogUtil.INSTANCE.error("ERROR1", e);
			if( handler != null ) handler.cancel();
			return;
		} catch ( IOException e ) {
			LogUtil.INSTANCE.error("ERROR1", e);
			e.printStackTrace();
			if( handler != null ) handler.cancel();
			return;
		}
		
		// Reached only after a complete copy and encoding check; exceptions other than the two
		// caught kinds leave the command neither executed nor cancelled.
		if( handler != null ) handler.execute();
	}

}
