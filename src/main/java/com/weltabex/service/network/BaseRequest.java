package com.weltabex.service.network;

import com.weltabex.GlobalApplication;
import com.weltabex.utils.StringUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * リクエストの基底クラス
 * 
 */
public abstract class BaseRequest implements NetworkThread.IRequest 
{
	public static final String TAG = "BaseRequest";
	
	/** 要求パラメータ */ 
	private final NetParam mParam = new NetParam();
	/** 送信ファイル */
	private final NetParam mFiles = new NetParam();
	/**
	 * NetworkThread へ登録された後、実行する前に呼び出されます。
	 */
	public void onParams() {}
	
	/**
	 * パラメータを追加します。
	 * @param name	パラメータ名
	 * @param value	パラメータ値
	 */
	public void addParam(String name, Object value) {
		mParam.add(name, value);
	}
	
	/**
	 * パラメータを追加します。
	 * @param p	パラメータ
	 */
	public void addParam(NetParam p) {
		mParam.add(p);
	}
	
	/**
	 * すべてパラメータをクリアします。
	 */
	public void clearParams() {
		mParam.removeAll();
	}
	
	/**
	 * パラメータを取得します。
	 * @return	パラメータ
	 */
	public NetParam getParam() {
		return mParam;
	}
	
	/**
	 * リクエストURLを取得します。
	 * @return	リクエストURL
	 */
	public String getURL() {
		return "http://www.mediaplayer.example/";
	}
	
	/**
	 * リクエスト方式を取得します。
	 * @return	GET：GET方式、POST：POST方式
	 */
	public String getReqMethod() {
		return HttpUtils.REQUEST_METHOD_GET;
	}
	
	/**
	 * リクエストのキャラクタセット
	 */
	public String getCharSet() {
		return HttpUtils.DEFAULT_CHARSET;
	}
	
	/**
	 * リクエストコンテンツを取得します。
	 * @return	リクエストコンテンツ
	 */
	public String getContent() {
		StringBuffer content = new StringBuffer();
		for(NameValuePair p : mParam.values()) {
			// Pairs are joined as name=value with "&" between them, in the order they were added;
			// no parameters give an empty string. For GET this string is appended straight onto
			// getURL().
			if(content.length() > 0) content.append("&");
			content.append(p.getName() + "=" + p.getValue());
		}
		
		GlobalApplication.showLog(TAG, "REQUEST=" + getURL() + content.toString());
		
		return content.toString();
	}
	
	/**
	 * リクエストパラメータにファイルを含まれる場合 multipart/form-data形式の場合、Trueを返します。
	 * @return	multipart/form-data形式の場合、True
	 */
	public boolean isMultipartContent() {
		// Multipart is chosen only when at least one file was added; plain parameters never switch
		// to it.
		return mFiles.getCount() > 0;
	}
	
	/**
	 * ファイル以外の部分のコンテンツを取得します。
	 * ファイル情報はエンコーティングがあるから、コンテンツ長さを計算するとときのみ、ファイルサイズを計算することができます。
	 * @return	ファイル以外の部分のコンテンツ
	 */
	public String getMultipartContent() {
		StringBuffer content = new StringBuffer();
		for(NameValuePair p : mParam.values()) {
			// Each field is the boundary line, a disposition header, a blank line, the value and a
			// CRLF.
			content.append(HttpUtils.PREFIX);
			content.append("Content-Disposition: form-data; name=\"" + p.getName() + "\"" + HttpUtils.CRLF);
			content.append(HttpUtils.CRLF);
			content.append(p.getValue());
			content.append(HttpUtils.CRLF);
		}
		
		GlobalApplication.showLog(TAG, getClass().getSimpleName() + ", request=" + getURL() + content.toString());
		
		return content.toString();
	}
	
	/**
	 * ファイル部分のコンテンツを取得します。
	 * @param name	name属性
	 * @param file	ファイルオブジェクト
	 * @return	ファイル部分のコンテンツ
	 */
	public String getMultipartFileDescription(String name, File file) {
		// decide type
		String type = HttpURLConnection.guessContentTypeFromName(file.getName());
		// Falls back to a generic binary type when the file name gives no hint.
		if(type == null) 
			type = "application/octet-stream";
		
		StringBuffer content = new StringBuffer();
		content.append(HttpUtils.PREFIX);
		content.append("Content-Disposition: form-data; name=\"" + name + "\";");
		// Any "+" produced by the encoding is turned into "%20" in the file name.
		content.append("filename=\"" + StringUtil.encode(file.getName()).replaceAll("\\+", "%20") + "\"" + HttpUtils.CRLF);
		content.append("Content-Type: " + type + HttpUtils.CRLF);
		content.append(HttpUtils.CRLF);
		
		GlobalApplication.showLog(TAG, "MULTIPART=" + content.toString());
		return content.toString();
	}
	
	/**
	 * リクエストコンテンツの全体サイズを取得します。
	 * ファイルを送信する場合、連続送信するとき、リクエストパラメータのコンテンツ長さを設定してください。
	 * @see HttpURLConnection.setFixedLengthStreamingMode()
	 * @return	リクエストコンテンツの全体サイズ
	 */
	public int getMultipartContentLength() {
		// This total is passed to setFixedLengthStreamingMode, so it has to equal what
		// sendRequestContent writes. Each file adds its description, its size, and CRLF (2); the
		// closing delimiter "--*****--\r\n" (11) ends the body.
		int length = 0;
		length += getMultipartContent().getBytes().length;
		for(NameValuePair p : mFiles.values()) {
			File file = new File(p.getValue());
			if(file != null && file.exists()) {
				length += getMultipartFileDescription(p.getName(), file).getBytes().length;
				length += file.length();
			}
			// Must each file add CRLF;
			length += HttpUtils.CRLF.getBytes().length;
		}
		// Add the closing delimiter;
		length += (HttpUtils.TWO_HYPHENS + HttpUtils.BOUNDARY + HttpUtils.TWO_HYPHENS + HttpUtils.CRLF).getBytes().length;
		
		return length;
	}
	
	/**
	 * 連続送信の場合、リクエストパラメータのコンテンツ長さの設定有無を取得します。
	 * @see HttpURLConnection.setFixedLengthStreamingMode()
	 * @return	リクエストパラメータのコンテンツ長さの設定有無
	 */
	public boolean isFixedLengthStreamingMode() {
		// Subclasses return true to have the connection declare the length from
		// getMultipartContentLength up front.
		return false;
	}
	
	/**
	 * 送信ファイルを追加します。
	 * @param name	name属性
	 * @param file	送信ファイル
	 */
	public void addFile(String name, String file) {
		mFiles.add(name, file);
	}
	
	/**
	 * 送信ファイルを取得します。
	 * @return	送信ファイル
	 */
	public NetParam getFiles() {
		return mFiles;
	}
	
	/**
	 * 送信ファイル数を取得します。
	 * @return	送信ファイル数
	 */
	public int getFileCount() {
		return mFiles.getCount();
	}
	
	/**
	 * リクエストに接続を開くとき、リクエストのプロパティを設定します。
	 */
	public void onRequestProperty(URLConnection conn) {}
	
	/**
	 * リクエストの実行をNetworkThreadに登録します。
	 * @param callback	リクエスト実行後のコールバックオブジェクト
	 */
	public void execute(NetworkThread.ICallback callback) {
		NetworkThread.execute(this, callback);
	}
	
	/**
	 * レスポンスのJSONを解析します。
	 * @return	解析結果
	 */
	public Map<String, Object> parse(String response, boolean log) {
		// Never returns null: invalid JSON is logged and yields an empty map, or the keys read
		// before the error.
		Map<String, Object> params = new HashMap<String,Object>();
		try {
			JSONObject jobj = new JSONObject(response);
			if(log) {
				GlobalApplication.showLog(TAG, getClass().getSimpleName() + ", response=" + jobj.toString(4));
			}
			
			Iterator<String> it = jobj.keys();
			while(it.hasNext()) {
				String key = it.next();
				// Keys containing "list" whose value is an array become a list of maps, each
				// element parsed again without logging. A "list" key with a non-array value is
				// kept as a string. Empty elements are skipped. An element that is not a JSON object still
				// adds an empty map.
				if(key.contains("list")) {
					if(jobj.get(key) instanceof JSONArray) {
						JSONArray array = jobj.getJSONArray(key);
						if(array != null) {
							List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
							for(int i=0; i<array.length(); i++) {
								String jstr = array.getString(i);
								if(jstr != null && jstr.length() > 0) {
									Map<String, Object> item = parse(jstr, false);
									if(item != null) list.add(item);
								}
							}
							params.put(key, list);
						}
					} else {
						params.put(key, jobj.getString(key));
					}
				} else {
					// All other values are stored as strings.
					String value = jobj.getString(key);
					params.put(key, value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
}
