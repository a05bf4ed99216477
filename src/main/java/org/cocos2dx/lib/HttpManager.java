/*
 * Performs blocking HTTP GET and POST requests with HttpURLConnection and keeps each successful
 * result in a static map keyed by a caller-supplied uid. The code and body are read back from that
 * map. A CSRF token and a session cookie are captured from responses into static fields. They are
 * sent as the Cookie header on later requests, and the token is also appended to POST bodies.
 * Redirects are followed by hand with GET. initPool must run before any request, and
 * getResponseBody consumes the entry it returns.
 */
package org.cocos2dx.lib;

import android.util.Log;
import android.util.Patterns;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpManager {
	private static String TAG = "cocos2d-x debug: HttpManager";
	public  static int    BUFFER_SIZE = 8 * 1024;
	/**
	 * Holds the whole "csrftoken=..." cookie segment set by parseToken. It starts empty, so the
	 * first Cookie header is blank.
	 */
	public  static String gToken      = "";
	/**
	 * Holds the "sessionid=..." segment from a redirect's Set-Cookie. While it is null, only the
	 * token is sent.
	 */
	public  static String gSession    =  null;	
    /**
     * Finished requests keyed by the uid as a decimal string. It is null until initPool runs, and
     * until then every public method returns its default.
     */
    private static HashMap <String,Object>  g_httpMap = null;

    /**
     * Discards any previous results before creating a fresh map.
     */
    public static void initPool() {
    	releasePool();
    	g_httpMap = new HashMap <String,Object>();
    }
    
    public static void releasePool() {
    	if (null != g_httpMap) {
    		g_httpMap.clear();
    		g_httpMap = null;
    	}
    }
    
    private static boolean receiveFromServer(HttpStruct entry , String request) {
    	boolean ret = true;
    	HttpURLConnection con = null;
    	byte[] buff   = new byte[BUFFER_SIZE];
    	
    	//是否post模式
    	boolean bPost = false;
		// Only null or exactly "GET" selects GET. Any other string, including "", is sent as a
		// form-encoded POST body.
		if(request != null && !request.equals("GET")){
    		bPost = true;
    	}
				
    	try {
	        // This static setter affects every HttpURLConnection in the process. Together with the
	        // per-instance setting below, it returns 3xx responses here so their cookie and
	        // Location can be read.
	        HttpURLConnection.setFollowRedirects(false);
	        URL rawDestURL = new URL(entry.m_url);
	        Log.d(TAG, "receiveFromServer url:" + rawDestURL);
            con = (HttpURLConnection)rawDestURL.openConnection();
            if(bPost){
            	// Example: testPost passes "" while gToken is "csrftoken=abc", so the body sent is
            	// "&csrfmiddlewaretoken=abc".
            	request += "&csrfmiddlewaretoken=" + getTokenMessage();
            	con.setDoOutput(true);
	            con.setRequestMethod("POST");
	        }else{
	            con.setRequestMethod("GET");
	        }
	        con.setDoInput (true);
	        con.setUseCaches (false);
            con.setInstanceFollowRedirects (false);
	        con.setConnectTimeout(20 * 1000);
	        con.setReadTimeout(20 * 1000);
	        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	        // With both values set, the header reads like "csrftoken=abc; sessionid=xyz".
	        if (gSession != null) {
	        	con.setRequestProperty("Cookie",gToken + "; " + gSession);
	        } else {
	        	con.setRequestProperty("Cookie",gToken);
	        }
	        con.setRequestProperty("Accept-Encoding", "gzip, deflate");
	        con.setRequestProperty("Connection", "Keep-Alive");
	        con.connect();
	        // The body is written between connect and getResponseCode, which reads the reply.
	        if (bPost) {
		        DataOutputStream out = new DataOutputStream(con.getOutputStream());
		        out.write( request.getBytes("UTF-8") );
		        out.flush();
		        out.close();
	        }
	        
			int responseCode = con.getResponseCode();
			Log.d(TAG, "receiveFromServer respondCode:" + responseCode);
			entry.m_responseCode   = responseCode;
			// No header is ever stored, so getResponseHeader returns null for every entry.
			entry.m_responseHeader = null;

			//首先处理cookie
			if(responseCode == HttpURLConnection.HTTP_OK){
				//处理SET-COOKIE中的数据
				Map<String, List<String>> fields = con.getHeaderFields();
				List<String> listCookie = fields.get("Set-Cookie");
				if (listCookie != null && listCookie.size() > 0) {
					for(String cookie : listCookie) {
						// Only Set-Cookie lines beginning with csrftoken update gToken. A later
						// matching line overwrites an earlier one.
						if (cookie.startsWith("csrftoken")) {
							parseToken(cookie);
						}
					}
				}

				//处理数据
				InputStream  inStream  = null;

				//GZIP
				String encoding = con.getHeaderField("Content-Encoding");
			    // Gzip decoding is chosen only when the server declares gzip; any other encoding
			    // is read undecoded.
			    if (encoding != null && encoding.indexOf("gzip") != -1) {
			      inStream  = new BufferedInputStream(new GZIPInputStream(con.getInputStream()));
			    } else {
			      inStream  = new BufferedInputStream(con.getInputStream());
			    }
			
				//INPUT-STREAM
				ByteArrayOutputStream  outStream   = new ByteArrayOutputStream ();
				try {
				// Copies the stream in BUFFER_SIZE chunks until read returns -1, holding the whole
				// body in memory.
				while(true) {
				    int len = inStream.read(buff);
					if ( len == -1) {
						break;
					}
					outStream.write(buff , 0 , len);
				}
				entry .m_responseData = outStream.toByteArray();
				} finally {
				//close stream file, also when the read fails
				outStream.close();
				inStream .close();
				}
			}else if(responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
					 responseCode == HttpURLConnection.HTTP_MOVED_TEMP){
				// A redirect may carry the session cookie; parseSession ignores a null header.
				String cookie = con.getHeaderField("Set-Cookie");
				parseSession(cookie);
				
				entry.m_url = con.getHeaderField("Location");
				// Follows Location with a GET and no body. The recursive call overwrites the
				// response code and data in entry, so the stored result describes the final hop.
				ret = ret && receiveFromServer(entry,"GET");
			}
			else {
				// Any other status, including 4xx and 5xx, makes the call fail, so
				// startHttpRequest stores nothing.
				Log.d(TAG, "destUrl" + entry.m_url + " responeCode:" + responseCode);
				ret = false;
			}			
		} catch( Exception e) {
		   e.printStackTrace();
           // Exceptions, such as one from a malformed or missing Location, also report failure.
           ret = false;
		} finally {
		   if (con != null) {
		       con.disconnect();
		   }	
		}
    	return ret;
    }
    
    
    /**
     * Blocks the calling thread for the whole exchange, with up to 20 s to connect plus 20 s to
     * read on each hop. Returns true only when the pool exists, the url passes Patterns.WEB_URL
     * and the final response is 200. Reusing a uid replaces the earlier entry.
     */
    public static boolean startHttpRequest( String url , String request , int uid) {
        boolean ret = false;
    	if (null != g_httpMap) {
    	   try {
    	      if( !Patterns.WEB_URL.matcher(url).matches() ) {
    	        	Log.d(TAG, "startHttpRequest url error:" + url);
    		   } else {
	    		   HttpStruct entry = new HttpStruct();
	    	       entry.m_url =  url;
	    		   entry.m_uid =  uid;

	    		   if (receiveFromServer(entry,request)) {
	    		      g_httpMap.put(Integer.toString(entry.m_uid),entry);
		    		  ret = true;
	    		   }
    		   }
    	   } catch ( Exception e) {
	   	 	   Log.d(TAG, "startHttpRequest url error:" + url);
    	   }
    	}
    	return ret;
    }

    /**
     * Looks up by uid only; url is not consulted. Returns 404 when there is no pool or no stored
     * entry, which includes failed requests and entries already taken by getResponseBody.
     */
    public static int getResponseCode(String url , int uid) {
        int ret = HttpURLConnection.HTTP_NOT_FOUND;
    	if (null != g_httpMap) {
    	   try {
    		  HttpStruct   entry = (HttpStruct)g_httpMap.get(Integer.toString(uid));
    		  if (null != entry) {
    		     ret = entry.m_responseCode;
    		  }
    	   } catch( Exception e) {
    		   
    	   }
    	}
    	return ret;
    }
    
    /**
     * Consumes the entry, so a second call, or a later getResponseCode for the same uid, finds
     * nothing.
     */
    public static byte[] getResponseBody(String url , int uid) {
        byte[] ret = null;
    	if (null != g_httpMap) {
    	   try {
    		  HttpStruct   entry = (HttpStruct)g_httpMap.get(Integer.toString(uid));
    		  if (null != entry) {
     		     g_httpMap.remove(Integer.toString(uid));
    		     ret = entry.m_responseData;
    		  }
    	   } catch( Exception e) {
    	   }
    	}
    	return ret;
    }

    public static String getResponseHeader(String url , int uid) {
        String ret = null;
        try {
	    	if (null != g_httpMap) {
	    		HttpStruct   entry = (HttpStruct)g_httpMap.get(Integer.toString(uid));
	    		if (null != entry) {
	    		   ret = entry.m_responseHeader;
	    		}
	    	}
    	} catch( Exception e) {
    		
    	}
    	return ret;
    }

    /**
     * Returns true whenever the pool exists, whether or not the uid was present.
     */
    public static boolean removeHttpRequest(String url , int uid) {
        boolean ret = false;
        if (null != g_httpMap) {
        	g_httpMap.remove(Integer.toString(uid));
        	ret = true;
        }
    	return ret;
    }
 
    public static void testGet() {
       // The null request makes this a GET stored under uid 0.
       startHttpRequest("http://game.example:8000/admin/",null,0);
    }

    public static void testPost() {
        startHttpRequest("http://203.0.113.10:8000/guest/login/","",1);
     }
    
    /**
     * Splits on ";" without trimming, so only a segment at the very start, normally the first, can
     * match "csrftoken". For example, "csrftoken=abc; Path=/" sets gToken to "csrftoken=abc".
     */
    private static void parseToken(String cookie) {
    	if( cookie != null){
    		String [] splitStr = cookie.split(";");
    		for(int i = 0;i < splitStr.length;i ++ ) {
    			String segment = splitStr[i];
    			Log.v(TAG, "HttpManager parseToken cookie");
    			if (segment.toLowerCase().startsWith("csrftoken")) {
    				gToken = segment;
    				Log.v(TAG, "csrftoken received");
    				return;
    			}
    		}
    	}
    }
    
    public static String getTokenMessage(){
    	// Returns the text between the first and second "=". "csrftoken=abc" gives "abc", while an
    	// empty gToken splits to one element and gives "".
    	String[] tokens = gToken.split("=");
    	if (tokens.length >= 2) {
    		return tokens[1];
    	}
    	return "";
    }
    
    /**
     * Uses the same splitting as parseToken. "sessionid=xyz; Path=/" stores "sessionid=xyz", and a
     * header without that segment leaves gSession unchanged.
     */
    private static void parseSession(String cookie) {
    	if( cookie != null){
    		String [] splitStr = cookie.split(";");
    		for(int i = 0;i < splitStr.length;i ++ ) {
    			String segment = splitStr[i];
    			if (segment.toLowerCase().startsWith("sessionid")) {
    				gSession = segment;
    				Log.v(TAG,"http gSession received");
    				return;
    			}
    		}
    	}
    }

}
