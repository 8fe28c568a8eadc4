/*
 * Runs a single HttpURLConnection request described by a NetworkThread.IRequest and returns the
 * response body as a string. get opens and connects through getHttpURLConnection, writes the body
 * with sendRequestContent for POST (plain content, or a multipart preamble followed by sendFile),
 * then reads the reply with readResponseContent only on HTTP 200. Progress goes to the optional
 * NotifyListener, from sendFile while uploading and a final 100 from get. Errors are mostly logged
 * and turned into a null result; write failures are rethrown as RuntimeException, but that happens
 * inside get's try, so they also end as null.
 */
package com.weltabex.network;

import com.weltabex.logs.print.LogUtil;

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

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class HttpUtils {
    private static final String TAG = "HttpUtils";

    public static final String REQUEST_METHOD_GET = "GET";
    public static final String REQUEST_METHOD_POST = "POST";

    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;
    public static final String DEFAULT_CHARSET = "UTF-8";
    public static final String CRLF = "\r\n";
    public static final String TWO_HYPHENS = "--";
    public static final String BOUNDARY = "*****";
    /**
     * PREFIX is the opening delimiter line "--*****\r\n"; BOUNDARY must match the boundary placed
     * in the Content-Type header by getHttpURLConnection.
     */
    public static final String PREFIX = "--" + BOUNDARY + CRLF;


    /**
     * Returns null on any failure or non-200 status, but an empty 200 reply gives an empty string;
     * the listener receives 100 in finally even when the request fails.
     */
    public static String get(NetworkThread.IRequest request, NetworkThread.NotifyListener notifyListener){

        HttpURLConnection conn = null;

        String result = null;

        try {
            LogUtil.INSTANCE.info("birdgangnetwork","ExecuteRunnable >>> get > request.getURL() : " + request.getURL());

            conn = getHttpURLConnection(request);
            // Compared case-sensitively here but ignoring case when the connection is configured,
            // so the body is written only when the method is exactly "POST".
            if(request.getReqMethod().equals(REQUEST_METHOD_POST)) {
                sendRequestContent(conn, request, notifyListener);
            }

            NetworkThread.sleep(100);

            // Reading the status completes the exchange, so any POST body has to be written before
            // this point.
            int responseCode = conn.getResponseCode();

            LogUtil.INSTANCE.info("birdgangnetwork","ExecuteRunnable >>> get > request.getURL() : "  + request.getURL() + " , responseCode : " + responseCode);

            if(responseCode == HttpURLConnection.HTTP_OK)
            {
                // Decoded with the request's own charset; DEFAULT_CHARSET is not applied here.
                result = readResponseContent(conn, request.getCharSet());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(conn != null) conn.disconnect();
            if(notifyListener != null){
                notifyListener.notifyProgress(100);
            }
        }

        return result;
    }


    /**
     * DataOutputStream.writeBytes keeps only the low byte of each char, so content must already be
     * byte-safe text, such as percent-encoded; every failure is logged and rethrown as
     * RuntimeException.
     */
    private static void sendRequestContent(HttpURLConnection conn, NetworkThread.IRequest request, NetworkThread.NotifyListener notifyListener) {
        DataOutputStream out = null;
        String content = null;
        try {
            LogUtil.INSTANCE.info("birdgangnetwork","sendRequestContent > " + "request url : " + request.getURL());
            // The request's multipart preamble goes first and the file part, if any, follows; the
            // closing delimiter is written only by sendFile, so without an attach file none is
            // added here.
            if (request.isMultipartContent()) {
                out = new DataOutputStream(conn.getOutputStream());
                out.writeBytes(request.getMultipartContent());
                if(request.getAttachFile() != null) {
                    sendFile(request, out, notifyListener);
                }
            }
            else {
                out = new DataOutputStream(conn.getOutputStream());
                content = request.getContent();
                out.writeBytes(content);
                LogUtil.INSTANCE.info("birdgangnetwork","sendRequestContent > " + "content : " + content);
            }

            if(out != null) {
                out.flush();
                out.close();
                // Nulled after closing so the finally block does not close it a second time.
                out = null;
            }
        } catch (UnsupportedEncodingException e) {
            LogUtil.INSTANCE.error("birdgangnetwork", e);
            throw new RuntimeException(e);
        } catch (IOException e) {
            LogUtil.INSTANCE.error("birdgangnetwork", e);
            throw new RuntimeException(e);
        }
        catch(Exception e) {
            LogUtil.INSTANCE.error("birdgangnetwork", e);
            throw new RuntimeException(e);
        }
        finally {
            if(out != null) {
                try {out.close();} catch(Exception e) {}
            }
        }
    }

    /**
     * A missing file writes nothing and returns. Progress counts the bytes written, so a
     * 2560-byte file reports 40, 80 and then 100.
     */
    private static void sendFile(NetworkThread.IRequest request, DataOutputStream out, NetworkThread.NotifyListener notifyListener){
        File file = new File(request.getAttachFile());

        if(file == null || !file.exists())
            return;

        FileInputStream in = null;
        try {
            String fileDesc = request.getMultipartDescriptionForFile(file);
            out.writeBytes(fileDesc);

            final int maxBufferSize = 1024;
            in = new FileInputStream(file);
            // Chunk size is the smaller of available() and 1024, and the buffer is sized from the
            // first value, so a 300-byte file gets a 300-byte buffer and one read.
            int bytesAvailable = in.available();
            int bytesRead = Math.min(bytesAvailable, maxBufferSize);
            long totalFileSize = file.length();
            long writedSize = 0;
            byte[] buffer = new byte[bytesRead];

            int progress = 0;
            int tmpProgress = 0;
            int readSize;
            while ((readSize = in.read(buffer, 0, bytesRead)) > 0) {
                out.write(buffer, 0, readSize);
                writedSize += readSize;
                bytesAvailable = in.available();
                bytesRead = Math.min(bytesAvailable, maxBufferSize);
                if(notifyListener != null) {
                    // Float division keeps the fraction, so 1000 of 3000 bytes gives 33; a percent
                    // is reported only when it differs from the last one sent.
                    progress = (int) (((float) writedSize / (float) totalFileSize) * 100);
                    if(tmpProgress != progress) {
                        tmpProgress = progress;
                        notifyListener.notifyProgress(progress);
                    }
                }
            }

            // The file part ends with CRLF followed by the closing delimiter "--*****--".
            out.writeBytes(CRLF);
            out.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + CRLF);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Appends "\n" after every line, so "a\r\nb" becomes "a\nb\n"; content is assigned only after
     * the loop, so a failure part-way through returns null.
     */
    private static String readResponseContent(HttpURLConnection conn, String charset) {
        BufferedReader reader = null;
        String content = null;
        try {
            // An unsupported charset name fails here with UnsupportedEncodingException and the
            // method returns null.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));

            {
                StringBuffer b = new StringBuffer();
                String line = null;
                while((line = reader.readLine()) != null) {
                    b.append(line + "\n");
                }

                content = b.toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }

        return content;
    }

    /**
     * On any exception it logs and returns whatever was assigned: null if opening failed, or a
     * partly configured connection if a later step failed.
     */
    public static HttpURLConnection getHttpURLConnection(NetworkThread.IRequest request){
        HttpURLConnection conn = null;

        try {
            StringBuffer sbUrl = new StringBuffer(request.getURL());
            if(request.getReqMethod().equalsIgnoreCase(REQUEST_METHOD_GET)) {
                sbUrl.append(request.getContent());
            }
            URL url = new URL(sbUrl.toString());

            conn = (HttpURLConnection) url.openConnection();

            // 웹 액세스에 사용하는 메소드가 GET 일 때 false (기본값)
            // 단, POST 일 경우 true. 즉 POST 데이터를 OutputStream 에 넣어야 할 경우 true.

            conn.setDoInput(true);
            if(request.getReqMethod().equalsIgnoreCase(REQUEST_METHOD_POST)) {
                conn.setDoOutput(true);
            }
            conn.setRequestMethod(request.getReqMethod());
            conn.setUseCaches(false);

            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);

            // setFollowRedirects is static, so it changes the default for every HttpURLConnection
            // in the process, not just this one.
            HttpURLConnection.setFollowRedirects(true); //HTTP Redirect 발생시 작업
            // Request-specific headers are applied before the multipart Content-Type below, which
            // replaces any Content-Type set here.
            request.onRequestProperty(conn);

            if (request.isMultipartContent()) {
                if(request.isFixedLengthStreamingMode()) {
                    // Fixed-length mode requires the declared length to equal exactly the bytes
                    // later written by sendRequestContent and sendFile.
                    conn.setFixedLengthStreamingMode(request.getMultipartContentLength());
                }

                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            }

            conn.connect();
        } catch (MalformedURLException e) {
            LogUtil.INSTANCE.error(TAG, e);
            e.printStackTrace();
        } catch (ProtocolException e) {
            LogUtil.INSTANCE.error(TAG, e);
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.INSTANCE.error(TAG, e);
            e.printStackTrace();
        }catch(Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
            e.printStackTrace();
        }

        return conn;
    }

    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

}
