/*
 * Sends a single GET or form-encoded POST through a fresh AndroidHttpClient and folds nearly every
 * outcome into a ResponseEntry instead of throwing. Both write overloads follow the same steps:
 * check connectivity, build the request with no-cache headers and the BaseConnection timeouts,
 * execute it through a one-shot helper, accept only the two ResponseCode statuses, strip markup
 * from the body, and shut the client down in finally. Failures map to result code -1 through the
 * two generate helpers, and a missing network maps to -2 before any client is created. The
 * returned entry carries the code both at top level and in a nested base message.
 */
package com.weltabex.network;

import android.net.http.AndroidHttpClient;
import android.text.Html;

import com.weltabex.GlobalApplication;
import com.weltabex.common.ResponseCode;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.ResponseEntry;
import com.weltabex.utils.NetworkStateUtil;

import java.net.URI;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Keeps no state between calls; each write builds and disposes of its own client.
 */
public class HttpConection implements BaseConnection {

    @Override
    public ResponseEntry write(String url) {
        boolean networkAvailable = NetworkStateUtil.INSTANCE.isNetworkAvailable();
        LogUtil.INSTANCE.info("resulthttp", "networkAvailable : " + networkAvailable);

        // Created up front so the success branch can fill it in place; every catch replaces it
        // with a freshly built error entry.
        ResponseEntry responseVO = new ResponseEntry();

        // Returns before any client exists, so nothing needs closing; callers see -2 at both
        // levels and the message only in the nested entry.
        if (!networkAvailable) {
            ResponseEntry result = new ResponseEntry();
            result.setResultCode(-2);
            result.setResultContents("\ub124\ud2b8\uc6cc\ud06c\uac00 \uc5f0\uacb0\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc544\uc694.");
            responseVO.setResultBaseMessage(result);
            responseVO.setResultCode(-2);
            return responseVO;
        }

        // Checked after the connectivity test and outside the try, so a blank URL throws to the
        // caller only while the network is up; with no network the -2 entry is returned instead.
        if (StringUtils.isBlank(url)) {
            throw new IllegalArgumentException();
        }

        // Declared outside the try so the finally block can reach it.
        AndroidHttpClient httpclient = null;
        HttpGet method = new HttpGet();

        try {
            String userAgent = GlobalApplication.getUserAgent();
            LogUtil.INSTANCE.info("resulthttp", "userAgent : " + userAgent);

            httpclient = AndroidHttpClient.newInstance(userAgent);
            final HttpParams httpParameters = new BasicHttpParams();

            // The timeouts go on the request's own params rather than the client's; the values are
            // the constants inherited from BaseConnection.
            HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
            method.setHeader("Pragma", "no-cache");
            method.setHeader("Cache-Control", "no-cache");
            method.setParams(httpParameters);
            // A malformed URL raises URISyntaxException here, which is not an
            // IllegalArgumentException, so it lands in the generic catch and yields the -1
            // server-failure entry rather than the invalid-params one.
            method.setURI(new URI(url));

            HttpResponse httpResponse = retryConnectionGet(httpclient, method);
            // A null response is pushed into the generic catch so the request is aborted and -1 is
            // returned.
            if (httpResponse == null) {
                throw new Exception();
            }

            int resultCode = httpResponse.getStatusLine().getStatusCode();

            LogUtil.INSTANCE.info("resulthttp", "resultCode :" + resultCode + ", url :" + url);

            if (resultCode == ResponseCode.SUCCESS_CODE || resultCode == ResponseCode.FAIL_CODE)    // 500은 status 200으로 처리
            {

                // UTF-8 is only the fallback used when the entity declares no charset; the raw
                // text is trimmed before markup is stripped.
                final String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8").trim();
                final String resultContents = Html.fromHtml(result).toString();    // head 태그를 제거해줌
                LogUtil.INSTANCE.info("birdgangnetworkresponse", "resultContents : " + resultContents);
                LogUtil.INSTANCE.info("birdgangnetworkresponse", "result : " + result);

                // Html.fromHtml flattens markup, so a body of "<b>OK</b>" is stored as "OK"; a
                // FAIL_CODE response that passed the check above keeps its own status code here,
                // not -1.
                ResponseEntry resultVO = new ResponseEntry();
                resultVO.setResultCode(resultCode);
                resultVO.setResultContents(resultContents);
                responseVO.setResultBaseMessage(resultVO);
                responseVO.setResultCode(resultCode);
                responseVO.setResultContents(resultContents);
            } else
            {
                // Any other status, such as 404, is routed to the generic catch, which aborts the
                // request and returns -1.
                throw new Exception();
            }
        } catch (UnknownHostException e) {
            // An unresolvable host gets the same -1 entry as other failures but skips the abort
            // step.
            responseVO = generateOnResultException();
        } catch (IllegalArgumentException e) {
            // 파라미터 문자열 인코딩 오류
            responseVO = generateOnResultInvalidParams();
        } catch (Exception e) {
            // abort releases whatever connection the failed request may still hold.
            if (method != null) {
                method.abort();
            }
            responseVO = generateOnResultException();
        } finally {
            try {
                // Shuts down the whole connection manager, so the client cannot be reused after
                // this call; any exception during cleanup is only printed and does not change the
                // returned entry.
                ClientConnectionManager ccm = httpclient.getConnectionManager();
                if (ccm != null) {
                    ccm.closeExpiredConnections();
                    ccm.shutdown();
                }

                if (httpclient != null) {
                    httpclient.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return responseVO;

    }

    @Override
    public ResponseEntry write(String url, List<NameValuePair> postParameters) {
        boolean networkAvailable = NetworkStateUtil.INSTANCE.isNetworkAvailable();
        LogUtil.INSTANCE.info("resulthttp", "networkAvailable : " + networkAvailable);

        ResponseEntry responseVO = new ResponseEntry();

        if (!networkAvailable) {
            ResponseEntry result = new ResponseEntry();
            result.setResultCode(-2);
            result.setResultContents("\ub124\ud2b8\uc6cc\ud06c\uac00 \uc5f0\uacb0\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc544\uc694.");
            responseVO.setResultBaseMessage(result);
            responseVO.setResultCode(-2);
            return responseVO;
        }

        if (StringUtils.isBlank(url)) {
            throw new IllegalArgumentException();
        }

        AndroidHttpClient httpclient = null;
        HttpPost method = new HttpPost();

        try {
            String userAgent = GlobalApplication.getUserAgent();
            LogUtil.INSTANCE.info("resulthttp", "userAgent : " + userAgent);

            httpclient = AndroidHttpClient.newInstance(userAgent);
            final HttpParams httpParameters = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
            method.setHeader("Pragma", "no-cache");
            method.setHeader("Cache-Control", "no-cache");
            method.setParams(httpParameters);
            method.setURI(new URI(url));

            if (postParameters != null) {
                // Pairs are form-encoded, so a value "a b" goes out as "a+b"; an
                // unsupported-encoding failure is an IOException and therefore takes the generic
                // -1 path.
                final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParameters, "UTF-8");
                method.setEntity(entity);
            }

            HttpResponse httpResponse = retryConnectionPost(httpclient, method);
            if (httpResponse == null) {
                throw new Exception();
            }
            int resultCode = httpResponse.getStatusLine().getStatusCode();

            LogUtil.INSTANCE.info("resulthttp", "resultCode :" + resultCode + ", url :" + url);

            if (resultCode == ResponseCode.SUCCESS_CODE || resultCode == ResponseCode.FAIL_CODE)    // 500은 status 200으로 처리
            {
                final String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8").trim();
                final String resultContents = Html.fromHtml(result).toString();    // head 태그를 제거해줌

                ResponseEntry resultVO = new ResponseEntry();
                resultVO.setResultCode(resultCode);
                resultVO.setResultContents(resultContents);
                responseVO.setResultBaseMessage(resultVO);
                responseVO.setResultCode(resultCode);
                responseVO.setResultContents(resultContents);
            } else
            {
                throw new Exception();
            }
        } catch (UnknownHostException e) {
            responseVO = generateOnResultException();
        } catch (IllegalArgumentException e) {
            // 파라미터 문자열 인코딩 오류
            responseVO = generateOnResultInvalidParams();
        } catch (Exception e) {
            if (method != null) {
                method.abort();
            }
            responseVO = generateOnResultException();
        } finally {
            try {
                ClientConnectionManager ccm = httpclient.getConnectionManager();
                if (ccm != null) {
                    ccm.closeExpiredConnections();
                    ccm.shutdown();
                }

                if (httpclient != null) {
                    httpclient.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return responseVO;
    }

    /**
     * Builds the entry used only when an IllegalArgumentException is raised inside the try; code
     * -1 at both levels, message only in the nested entry.
     */
    private ResponseEntry generateOnResultInvalidParams() {
        ResponseEntry responseVO = new ResponseEntry();
        try {
            ResponseEntry resultVO = new ResponseEntry();
            resultVO.setResultCode(-1);
            resultVO.setResultContents("\ud30c\ub77c\ubbf8\ud130 \uc815\ubcf4 \uc624\ub958");
            responseVO.setResultBaseMessage(resultVO);
            responseVO.setResultCode(-1);
        } catch (Exception e1) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e1);
        }

        return responseVO;
    }

    /**
     * Shared failure entry for unknown hosts, bad statuses, null responses and other exceptions;
     * it carries the same -1 code as the invalid-params entry, so callers can tell them apart only
     * by the nested message.
     */
    private ResponseEntry generateOnResultException() {
        ResponseEntry responseVO = new ResponseEntry();
        try {
            ResponseEntry resultVO = new ResponseEntry();
            resultVO.setResultCode(-1);
            resultVO.setResultContents("\uc11c\ubc84 \uc694\uccad \uc2e4\ud328.");
            responseVO.setResultBaseMessage(resultVO);
            responseVO.setResultCode(-1);
        } catch (Exception e1) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e1);
        }

        return responseVO;
    }

    /**
     * Executes the request exactly once and lets any exception propagate to write's catch blocks.
     */
    private HttpResponse retryConnectionPost(AndroidHttpClient httpclient, HttpPost method) throws Exception {
        return httpclient.execute(method);
    }

    /**
     * Executes the GET once; exceptions propagate to the caller's catch blocks.
     */
    private HttpResponse retryConnectionGet(AndroidHttpClient httpclient, HttpGet method) throws Exception {
        return httpclient.execute(method);
    }
}
