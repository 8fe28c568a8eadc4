/*
 * Builds lists of KmpConnecterContentEntry from XML through two separate paths. The file
 * constructor reads a local file of under 2 MB into mXmlText, and getContentData then parses it,
 * filling fid and sub_name from each items element. getData instead downloads and parses XML from
 * a URL, filling ten fields from each item inside data. getData keeps its parse state in instance
 * fields (tagNameMain, tagName, cEntry, ContentList), so that state carries over from one call to
 * the next on the same instance.
 */
package com.weltabex.network.resource;

import android.content.Context;
import android.util.Log;

import com.weltabex.model.KmpConnecterContentEntry;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

//----------------------------------------------------------------------------
// ConnectParser
//----------------------------------------------------------------------------
public class ConnectParser
{
	URL contentURL;
	/**
	 * getData sets this to "data" when it first sees a data start tag and never clears it, so
	 * later getData calls on this instance treat item tags as entries from the start.
	 */
	String tagNameMain = "";
	String tagNameSub  = "";
	/**
	 * Holds the name of the last start or end tag that getData saw, and text is assigned to that
	 * name.
	 */
	String tagName  = "";
	
	/**
	 * getData replaces this list once the parser is ready and returns it, so a failure before that
	 * point returns the list left by an earlier call.
	 */
	public  ArrayList<KmpConnecterContentEntry> ContentList = new ArrayList<KmpConnecterContentEntry>();
	KmpConnecterContentEntry cEntry = null;
	
	private String mXmlText;
	
	/**
	 * Leaves mXmlText null, so getContentData returns null on this instance and only getData
	 * produces data.
	 */
	public ConnectParser(Context context) { 
		
	}
	
	
	public ConnectParser(String xmlFilePath)
	{
		
		// The limit is 2097152 = 2 × 1024 × 1024 bytes. A missing file has length 0, so it passes
		// the check, the open throws FileNotFoundException, and mXmlText ends up "".
		File xmlFile = new File(xmlFilePath);
		//Limit connect data to 2 MB
		if(xmlFile!= null && xmlFile.length()<2097152){
			StringBuffer stringBuffer = new StringBuffer();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(xmlFile);
				BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
				String line = null;
				// readLine drops line terminators, so the lines are joined with nothing between
				// them.
				while((line = reader.readLine()) != null) {
					stringBuffer.append(line);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// A file of 2 MB or more never reaches this line and leaves mXmlText null.
			mXmlText = stringBuffer.toString();
		}
	}

	public ArrayList<KmpConnecterContentEntry> getContentData() {
		
		ArrayList<KmpConnecterContentEntry> listData = null;
		
		// Null or empty text gives null, not an empty list.
		if(mXmlText == null || mXmlText.equals("")) {
			return listData;
		}
		mXmlText = mXmlText.trim();
		try {
			InputStream is = new ByteArrayInputStream(mXmlText.getBytes("UTF-8"));
			
			XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(is, null);
			
			int eventType = xpp.getEventType();
			KmpConnecterContentEntry cEntry = null;
			String tagName = null;
			boolean isItemTag = false;
			listData = new ArrayList<KmpConnecterContentEntry>();
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String tagValue;
				
				switch (eventType)
				{
				case XmlPullParser.START_TAG:
					tagName = xpp.getName();

					if(tagName.equalsIgnoreCase("data")){

					} else if(tagName.equalsIgnoreCase("items")){
						isItemTag = true;
						// Each items start tag begins a new entry, which is kept until the
						// matching end tag.
						cEntry = new KmpConnecterContentEntry();
					}
					break;
				case XmlPullParser.TEXT:
					// Whitespace between tags trims to "" and fails the non-empty checks below.
					// Because tagName also takes closing-tag names, only text that directly
					// follows an opening fid or sub_name tag is stored.
					tagValue = xpp.getText().toString().trim();
					if(tagValue!=null && isItemTag==true){
						if(tagName.equalsIgnoreCase("fid")&&!tagValue.equals("")){
							cEntry.setFid(tagValue);
						}else if(tagName.equalsIgnoreCase("sub_name")&&!tagValue.equals("")){
							cEntry.setSubname(tagValue);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = xpp.getName();
					if(tagName.equalsIgnoreCase("data")){
						
					} else if (tagName.equalsIgnoreCase("items")){
						isItemTag = false;
						// Example: <items><fid>7</fid><sub_name>a</sub_name></items> adds one
						// entry with fid "7" and subname "a".
						listData.add(cEntry);
					}						
					break;
			}
				eventType = xpp.next();
			}
		} catch (Exception e) { }
		
		// Any parse exception is swallowed, and the method returns the entries completed before
		// the failure.
		return listData;
	}
	

	public ArrayList<KmpConnecterContentEntry> getData(String url)
	{
		InputStream input = null;
		try
		{
			contentURL = new URL(url);
		
			URLConnection localContentConnection = contentURL.openConnection();
			// 30 * 1000 ms sets a 30-second limit on each read from the stream.
			localContentConnection.setReadTimeout(30 * 1000);

			input = localContentConnection.getInputStream();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces enabled, getName returns the local name without its prefix, so the
			// name checks below match prefixed tags as well.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(input, "utf-8");

			int eventType = xpp.getEventType();
			boolean isItemTag = false;
			String tagValue;
			ContentList = new ArrayList<KmpConnecterContentEntry>();
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if(eventType == XmlPullParser.START_TAG)
				{
					tagName = xpp.getName();
					// Tag names are compared case-sensitively here, unlike the equalsIgnoreCase
					// checks in getContentData.
					if(tagNameMain.equals("data") && tagName.equals("item")){
						isItemTag = true;
						cEntry = new KmpConnecterContentEntry();
					}
					else if(tagName.equals("data")){
						tagNameMain = xpp.getName();
						isItemTag = true;
					}
				}
				else if(eventType == XmlPullParser.TEXT)
				{
					tagValue = xpp.getText().toString().trim(); 
					
					if(tagValue!=null){
						if(isItemTag==true && tagNameMain.equals("data")){
							if(tagName.equals("fid")&&!tagValue.equals("")){
								cEntry.setFid(tagValue);
							}else if(tagName.equals("sub_name")&&!tagValue.equals("")){
								cEntry.setSubname(tagValue);
							}else if(tagName.equals("cur_name")&&!tagValue.equals("")){
								cEntry.setCurname(tagValue);
							}else if(tagName.equals("rid")&&!tagValue.equals("")){
								cEntry.setRid(tagValue);
							}else if(tagName.equals("hash")&&!tagValue.equals("")){
								cEntry.setHash(tagValue);
							}else if(tagName.equals("runtime")&&!tagValue.equals("")){
								cEntry.setRuntime(tagValue);
							}else if(tagName.equals("title")&&!tagValue.equals("")){
								cEntry.setTitle(tagValue);
							}else if(tagName.equals("size")&&!tagValue.equals("")){
								cEntry.setSize(tagValue);
							}else if(tagName.equals("ext")&&!tagValue.equals("")){
								cEntry.setExt(tagValue);
							}else if(tagName.equals("status")&&!tagValue.equals("")){
								cEntry.setStatus(tagValue);
							}
						}
					}
				}
				else if(eventType == XmlPullParser.END_TAG)
				{
					tagName = xpp.getName();
					// The entry is added at the closing item tag; an item seen before any data tag
					// on a fresh instance is neither created nor added.
					if(tagNameMain.equals("data") && tagName.equals("item")){
						ContentList.add(cEntry);
						isItemTag=false;
					}else if(tagName.equals("data")){
						isItemTag=true;
					}				
				}
				eventType = xpp.next();
			}
		}
		catch (Exception e)
		{
			// Network and parse failures are only logged, and the caller receives whatever
			// ContentList holds at that point.
			Log.e("ConnectParser", "예외발생 :" + e.getMessage());
		}
		finally
		{
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e("ConnectParser", "예외발생 :" + e.getMessage());
				}
			}
		}
		return ContentList;
	}
} // ConnectParser
