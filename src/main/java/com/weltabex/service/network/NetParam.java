package com.weltabex.service.network;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * リクエストパラメータオブジェクトです。
 * バインドサービスからNetworkThreadを呼び出すとき、NetParamのインスタンスを生成して、リクエスト接続要求にバインドになります。
 */
public class NetParam 
{
	/**
	 * リクエストパラメータデータ
	 */
	private final Vector<NameValuePair> mParams = new Vector<NameValuePair>();
	
	/**
	 * パラメータを追加します。	
	 * @param name	パラメータ名
	 * @param value	パラメータ値
	 */
	public void add(String name, Object value) {
		// The value goes through String.valueOf, so null is stored as "null". Duplicate names are
		// kept, in the order they were added.
		mParams.add(new BasicNameValuePair(name, String.valueOf(value)));
	}
	
	/**
	 * パラメータを追加します。	
	 * @param p リクエストパラメータ
	 */
	public void add(NetParam param) {
		// Copies the other object's pairs in their order; later changes to that object are not
		// reflected here.
		mParams.addAll(param.values());
	}
	
	/**
	 * パラメータを追加します。	
	 * @param 複数リクエストパラメータ
	 */
	public void addAll(List<NameValuePair> params) {
		mParams.addAll(params);
	}
	
	/**
	 * パラメータを削除します。
	 * @param name	パラメータ名
	 */
	public void remove(String name) {
		NameValuePair p = get(name);
		// Removes only the first pair with this name.
		if(p != null) mParams.remove(p);
	}
	
	/**
	 * 全てのパラメータを削除します。
	 */
	public void removeAll() {
		mParams.removeAll(mParams);
	}
	
	/**
	 * パラメータリストから取得します。
	 * @param index	indexの位置にあるパラメータ
	 * @return	パラメータオブジェクト
	 */
	public NameValuePair get(int index) {
		return mParams.get(index);
	}
	
	/**
	 * パラメータリストから取得します。
	 * @param name	パラメータ名
	 * @return	パラメータオブジェクト
	 */
	public NameValuePair get(String name) {
		NameValuePair p = null;
		
		for(Iterator<NameValuePair> iterator = mParams.iterator(); iterator.hasNext(); ) {
			p = iterator.next();
			// Linear search; the first pair with a matching name wins.
			if(p.getName().equals(name)) return p;
		}
		
		return null;
	}
	
	/**
	 * パラメータリストから取得します。
	 * @param name	パラメータ名
	 * @return	パラメータ値
	 */
	public String getValue(String name) {
		NameValuePair p = get(name);
		return (p != null) ? p.getValue() : null;
	}
	
	/**
	 * パラメータリストを取得します。
	 * @return	パラメータリスト
	 */
	public Vector<NameValuePair> values() {
		// Returns the live vector, not a copy; changes made through it change this object.
		return mParams;
	}
	
	/**
	 * パラメータ数を取得します。
	 * @return	パラメータ数
	 */
	public int getCount() {
		return mParams.size();
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for(NameValuePair p : mParams) {
			sb.append(p.getName() + "=" + p.getValue() + "\n");
		}
		return sb.toString();
	}
}
