/*
 * Performs one blocking HTTP exchange described by a NetworkThread.IRequest and returns the
 * response body as text. get opens the connection through getHttpURLConnection, which appends the
 * content to the URL for GET. For POST it then writes a body through sendRequestContent, either
 * plain content or a multipart/form-data body whose file parts sendFile streams. The body is read
 * only on HTTP 200. The multipart constants here are shared with the request's content-length
 * calculation, which has to match the bytes written here byte for byte.
 */
package com.weltabex.service.network;

import android.os.Build;

import com.weltabex.GlobalApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.NameValuePair;

/**
 * Http接続処理クラス
 * 
 */
public class HttpUtils 
{
	public static final String TAG = "HttpUtils";
	
	public static final String REQUEST_METHOD_GET = "GET";
	
	public static final String REQUEST_METHOD_POST = "POST";
	
	/** リクエストのキャラクタセット */
	public static final String DEFAULT_CHARSET = "UTF-8";
	
	/**
	 * Used both in the Content-Type header and in every part delimiter, so the header and the body
	 * always agree.
	 */
	public static final String BOUNDARY = "*****";

	public static final String CRLF = "\r\n";

	/**
	 * The delimiter line that opens each part, e.g. "--*****\r\n".
	 */
	public static final String PREFIX = "--" + BOUNDARY + CRLF;

	public static final String TWO_HYPHENS = "--";

	/** リクエストのコネクションタイムアウト時間 */
	private static final int CONNECT_TIMEOUT = 30000;

	/** リクエストの読取タイムアウト時間  */
	private static final int READ_TIMEOUT = 30000;
	
	/**
	 * リクエストを実行します。
	 * <p>接続する間必ずNetworkThreadにNotifyDownloadProgress()を利用して、ダウンロードの進行情報通知をしてください。
	 * @param request	リクエスト接続要求
	 * @return	実行結果データ
	 */
	public static String get(NetworkThread.IRequest request, NetworkThread.NotifyListener listener) {
		HttpURLConnection conn = null;
		String result = null;
		// Every exception below is caught, so a caller sees null for a failed connect, an I/O
		// error or any status other than 200.
		try {
			// Returns null if opening failed; the next call then throws NullPointerException,
			// which the catch absorbs, and result stays null.
			conn = getHttpURLConnection(request);
			// send request content
			if(request.getReqMethod().equalsIgnoreCase(REQUEST_METHOD_POST)) {
				sendRequestContent(conn, request, listener);
			}
			
			int responseCode = conn.getResponseCode();
			GlobalApplication.showLog(TAG, request.getClass().getSimpleName() + ", responseCode=" + responseCode);
			// Any other status, such as 404 or 500, leaves result null without reading the body.
			if(responseCode == HttpURLConnection.HTTP_OK) {
				result = readResponseContent(conn, request.getCharSet());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Above API 13, this tries to ask for the connection to be closed. Once the connection
			// has been made the header can no longer be set, and the IllegalStateException is
			// ignored.
			if(conn != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				try {
					conn.setRequestProperty("Connection", "close");
				} catch (IllegalStateException ise) {
					// already connected; the header can no longer be set
				}
			}
		} finally {
			if(conn != null) conn.disconnect();
			// The listener gets 100 on every path, including failures, so its progress always
			// completes.
			if(listener != null) listener.notifyProgress(100);
		}
		
		return result;
	}
	
	/**
	 * リクエストコンテンツを送信します。
	 * <p>接続する間必ずNetworkThreadにNotifyDownloadProgress()を利用して、ダウンロードの進行情報通知をしてください。
	 * @param conn	HTTP Connection
	 * @param request	リクエスト接続要求
	 */
	private static void sendRequestContent(HttpURLConnection conn, NetworkThread.IRequest request, NetworkThread.NotifyListener listener) {
		DataOutputStream out = null;
		try {
			// Multipart body: the parameter parts first, then the file parts, then the closing
			// delimiter.
			if(request.isMultipartContent()) {
				// getOutputStream needs setDoOutput(true), which getHttpURLConnection sets for
				// POST, the only method that reaches here.
				out = new DataOutputStream(conn.getOutputStream());
				out.writeBytes(request.getMultipartContent());
				if(request.getFileCount() > 0)
					sendFile(request, out, listener);
				// The closing delimiter "--*****--\r\n" comes after the last part.
				out.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + CRLF);
			} else {
				out = new DataOutputStream(conn.getOutputStream());
				out.writeBytes(request.getContent());
			}
			if(out != null) {
				out.flush();
				out.close();
				out = null;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Wraps the error so it surfaces in get's catch and the request yields null.
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			// Closes the stream when an exception skipped the normal close above.
			if(out != null) {
				try {out.close();} catch(Exception e) {}
			}
		}
	}
	
	/**
	 * リクエストコンテンツを送信します。
	 * <p>接続する間必ずNetworkThreadにNotifyDownloadProgress()を利用して、ダウンロードの進行情報通知をしてください。
	 * @param request	リクエスト接続要
	 * @param out	ファイル送信ストリーム
	 * @param listener	ダウンロードリスナー
	 */
	private static void sendFile(NetworkThread.IRequest request, DataOutputStream out, NetworkThread.NotifyListener listener) {
		// Files that do not exist are skipped. Each sent file is followed by CRLF; the next part's
		// boundary line or the closing delimiter follows it.
		for(NameValuePair p : request.getFiles().values()) {				
			File file = new File(p.getValue());
			if(file == null || !file.exists()) continue;
			// Send file content.
			FileInputStream in = null;
			try {
				// The part header with name, filename and Content-Type goes before the raw file
				// bytes.
				String fileDesc = request.getMultipartFileDescription(p.getName(), file);
				out.writeBytes(fileDesc);
				in = new FileInputStream(file);
				int available = in.available();
				// Example with a 2500-byte file: the buffer is 1024 bytes, and reads return 1024,
				// 1024 and 452. After that available is 0, so bufSize becomes 0, the read returns
				// 0 and the loop ends.
				int bufSize 	= Math.min(available, 1024);
				final byte[] buf = new byte[bufSize];
				long totalLength = file.length();
				long writedLength  = 0;
				int rate = 0;
				int readLength;
				while((readLength = in.read(buf, 0, bufSize)) > 0) {
					out.write(buf, 0, readLength);
					writedLength += readLength;
					available = in.available();
					bufSize = Math.min(available, 1024);
					if(listener != null) {
						// The percentage is truncated: for 2500 bytes it goes 1024→40, 2048→81,
						// 2500→100.
						int nowRate = (int) (((float) writedLength / totalLength) * 100);
						// Notifies only when the whole percentage changes, which limits how many
						// callbacks are made.
						if(nowRate != rate) {
							rate = nowRate;
							listener.notifyProgress(rate);
						}
					}
				}
				// Ends the file part so that the next delimiter starts on its own line.
				out.writeBytes(CRLF);
				
				GlobalApplication.showLog(TAG, request.getClass().getSimpleName() + ", writedLength=" + writedLength + ", totalLength=" + totalLength);
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} finally {
				if(in != null) {
					try {in.close();} catch(IOException e) {}
				}
			}
		}
	}
	
	/**
	 * HttpURLConnectionからレスポンスコンテンツを読み取ります。
	 * @param conn	HTTP Connection
	 * @return	リクエスト実行後の結果
	 */
	private static String readResponseContent(HttpURLConnection conn, String enc) {
		String content = null;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(conn.getInputStream(), enc));
			
			StringBuffer sb = new StringBuffer();
			String nextLine;
			while( (nextLine = in.readLine()) != null) {
				// Each line gets "\n", so CRLF endings become LF and the body always ends with a
				// newline.
				sb.append(nextLine + "\n");
			}
			
			content = sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(in != null) {
				try {in.close();} catch(Exception e) {}
			}
		}
		
		// Null when opening or reading the stream failed.
		return content;
	}
	
	/**
	 * HttpURLConnection生成します。
	 * @param request	リクエスト接続要求
	 * @return	HttpURLConnection
	 */
	public static HttpURLConnection getHttpURLConnection(NetworkThread.IRequest request) {
		HttpURLConnection conn = null;
		try {
			StringBuffer sbUrl = new StringBuffer(request.getURL());
			if(request.getReqMethod().equalsIgnoreCase(REQUEST_METHOD_GET)) {
				// The content is appended with no separator, so any "?" must come from getURL.
				sbUrl.append(request.getContent());
			}
			
			URL url = new URL(sbUrl.toString());
			
			conn = (HttpURLConnection) url.openConnection();
			
			conn.setDoInput(true);
			// Output is enabled only for POST, which sendRequestContent requires.
			if(request.getReqMethod().equalsIgnoreCase(REQUEST_METHOD_POST))
				conn.setDoOutput(true);
			conn.setRequestMethod(request.getReqMethod());
			conn.setUseCaches(false);
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// A static setter, so it changes redirect handling for every HttpURLConnection in the
			// process.
			HttpURLConnection.setFollowRedirects(true);
			// The subclass hook runs after the defaults, so it can override them, and before
			// connect, while headers can still be set.
			request.onRequestProperty(conn);
			
			if(request.isMultipartContent()) {
				if(request.isFixedLengthStreamingMode()) {
					// The declared length must equal the exact bytes sendRequestContent writes, or
					// the transfer fails.
					conn.setFixedLengthStreamingMode(request.getMultipartContentLength());
				}
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			}
			
			// Connects before the body is written; after this, request properties can no longer
			// change.
			conn.connect();
			
		} catch (MalformedURLException e) {
			GlobalApplication.showLog(TAG, "" + e);
			e.printStackTrace();
		} catch (ProtocolException e) {
			GlobalApplication.showLog(TAG, "" + e);
			e.printStackTrace();
		} catch (IOException e) {
			GlobalApplication.showLog(TAG, "" + e);
			e.printStackTrace();
		} catch (Exception e) {
			GlobalApplication.showLog(TAG, "" + e);
			e.printStackTrace();
		}
		
		// May be null if the URL or openConnection failed, or a connection that is not connected
		// if a later step threw.
		return conn;
	}

}
