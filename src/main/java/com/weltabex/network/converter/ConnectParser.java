/*
 * Builds lists of KmpConnecterContentEntry from XML with an XmlPullParser, in two independent
 * ways. The path constructor reads a local file into mXmlText, which getContentData then parses by
 * items elements, filling only fid and sub_name. getData instead fetches XML from a URL and parses
 * item elements under data, filling ten fields. getData keeps its parse state in fields
 * (tagNameMain, tagName, cEntry, ContentList), so that state carries over between calls on one
 * instance.
 */
package com.weltabex.network.converter;

import com.weltabex.logs.print.LogUtil;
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

public class ConnectParser {

	URL contentURL;

	/**
	 * Parse state for getData; tagNameMain stays "data" once a data start tag has been seen,
	 * including on later calls.
	 */
	String tagNameMain = "";
	String tagNameSub = "";
	String tagName = "";
	/**
	 * Replaced by a new list in each getData call once the parser is set up; if a call fails
	 * before that, the previous list is returned.
	 */
	public ArrayList<KmpConnecterContentEntry> ContentList = new ArrayList<>();
	KmpConnecterContentEntry cEntry = null;

	/**
	 * Text read by the path constructor; stays null after the no-arg constructor or when the file
	 * is skipped.
	 */
	private String mXmlText;
	
	public ConnectParser() {
	
	}
	
	public  ConnectParser(String path) {
		File file = new File(path) ;

		// Files of 2 MiB (2 * 1024 * 1024 = 2097152 bytes) or more are skipped, leaving mXmlText
		// null; a missing file has length 0, passes, and ends up as an empty string after the
		// FileNotFoundException.
		if(file==null || file.length()>=1024*1024*2)
			return;

		//파일을 스트림으로 읽어오기
		StringBuffer sb = new StringBuffer();
		BufferedReader in = null;
		try
		{
			FileInputStream fis = new FileInputStream(file);
			in = new BufferedReader(new InputStreamReader(fis));
			
			String line = "";
			// readLine strips line terminators, so lines are joined with no separator and text
			// split across lines runs together.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		mXmlText = sb.toString();
	}
	
	public ArrayList<KmpConnecterContentEntry> getContentData()	{

		KmpConnecterContentEntry cEntry = null;
		ArrayList<KmpConnecterContentEntry> fidData = null;
		// Returns null when there is no text, and an empty list when the XML has no items element.
		if (mXmlText == null || mXmlText.equals(""))
			return null;
			
		// Trimmed so leading whitespace cannot precede an XML declaration; the trimmed text is
		// stored back into mXmlText.
		mXmlText = mXmlText.trim();
		try {
			InputStream is = new ByteArrayInputStream(mXmlText.getBytes("UTF-8")); 
			XmlPullParserFactory factory = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = factory.newPullParser();

			// A null encoding lets the parser detect it from the input, which was just encoded as
			// UTF-8.
			parser.setInput(is, null);
			

			int parserEvent = parser.getEventType();
			String tag = null;
			fidData = new ArrayList<>();
			boolean isItemTag = false;
			
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch(parserEvent){

				case XmlPullParser.START_TAG:
					tag = parser.getName();
					// Tag names match case-insensitively here; each items start begins a new
					// entry, which is added at the matching end tag.
					if (tag.equalsIgnoreCase("data")) {
						break;
					} else if (tag.equalsIgnoreCase("items")) {
						isItemTag = true;
						cEntry = new KmpConnecterContentEntry();
					}
					break;

				case XmlPullParser.END_TAG:
					tag = parser.getName();
					if (tag.equalsIgnoreCase("data")) {
						break;
					} else if (tag.equalsIgnoreCase("items")){
						isItemTag = false;
						fidData.add(cEntry);
					}
					break;
				case XmlPullParser.TEXT:
					// tag holds the most recent start or end tag name, so text goes to fid or
					// sub_name by the element it follows; empty trimmed text, such as whitespace
					// after a closing tag, is ignored.
					String text  = parser.getText().toString().trim();
					if(null!=text && isItemTag) {
						if(tag.equalsIgnoreCase("fid")&&(!text.equals(""))) {
							cEntry.setFid(text);
						} else if(tag.equalsIgnoreCase("sub_name")&&(!text.equals(""))) {
							cEntry.setSubname(text);
						}

					}

					break;
				}
				parserEvent = parser.next();

			} 

		} catch (Exception e) {

		}
		
		// Parse failures are dropped silently and the entries gathered so far are returned, or
		// null if the failure came before fidData was created.
		return fidData;
	}
	
	public ArrayList<KmpConnecterContentEntry> getData(String url) {
		InputStream in = null;
		try {
			contentURL = new URL(url);
			URLConnection connection = contentURL.openConnection();
			
			// A 30000 ms (30 s) read timeout applies to reads from the stream.
			connection.setReadTimeout(30000);

			in = connection.getInputStream();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in, "utf-8");

			int eventType = xpp.getEventType();
			boolean isItemTag = false;

			ContentList = new ArrayList<>();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					tagName = xpp.getName();
						
					// Matching here is case-sensitive and uses item (singular); an item start only
					// counts after a data start has set tagNameMain.
					if(tagNameMain.equals("data")&& tagName.equals("item")){
						isItemTag = true;
						cEntry = new KmpConnecterContentEntry();
					} else if(tagName.equals("data")) {
						tagNameMain = xpp.getName();
						isItemTag = true;
					}
				} else if (eventType == XmlPullParser.TEXT) {
					
					String text  = xpp.getText().toString().trim();
					if(null!=text && isItemTag && tagNameMain.equals("data")) {
						// Each value goes to the field named by the last start or end tag; the
						// non-empty check stops whitespace after a closing tag from overwriting
						// it, and a repeated tag within one item keeps its last value.
						if(tagName.equals("fid")&&(!text.equals(""))) {
							cEntry.setFid(text);
						} else if(tagName.equals("sub_name")&&(!text.equals(""))) {
							cEntry.setSubname(text);
						} else if(tagName.equals("cur_name")&&(!text.equals(""))) {
							cEntry.setCurname(text);
						} else if(tagName.equals("rid")&&(!text.equals(""))) {
							cEntry.setRid(text);
						}else if(tagName.equals("hash")&&(!text.equals(""))) {
							cEntry.setHash(text);
						}else if(tagName.equals("runtime")&&(!text.equals(""))) {
							cEntry.setRuntime(text);
						}else if(tagName.equals("title")&&(!text.equals(""))) {
							cEntry.setTitle(text);
						}else if(tagName.equals("size")&&(!text.equals(""))) {
							cEntry.setSize(text);
						}else if(tagName.equals("ext")&&(!text.equals(""))) {
							cEntry.setExt(text);
						}else if(tagName.equals("status")&&(!text.equals(""))) {
							cEntry.setStatus(text);
						}
					}
					
				} else if (eventType == XmlPullParser.END_TAG) {
					tagName=xpp.getName();
					
					
					// Each item end appends the current entry, so every item yields one element
					// even if none of its fields were set.
					if(tagNameMain.equals("data")&& tagName.equals("item")){
						ContentList.add(cEntry);
						isItemTag = false;
					} else if(tagName.equals("data")) {
						isItemTag = true;
					}
				}
				eventType = xpp.next();

			}
			
			
		} catch (Exception e) {
			// Errors are logged and the list built so far is returned; the stream is closed in
			// finally either way.
			LogUtil.INSTANCE.error("ConnectParser", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.INSTANCE.error("ConnectParser", e);
				}
			}
		}
		
		return ContentList;

	}


}
