/*
 * Sends BaseRequest objects to the server and turns the replies into Java objects. A lazily
 * created singleton holds one pooled Apache HttpClient. Each public request method checks the
 * request and connectivity, then createHttpRequest builds a GET or POST from the request's
 * annotations. The request runs through a string or binary response handler, and string replies
 * are parsed as JSON with fastjson. When the target class is marked HasErrorMsg, the body is first
 * read as an ErrorResponse, so server error codes become NetWorkException and session-key errors
 * clear the stored user info.
 */
package com.ralvaro.magic_hair.http;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ralvaro.magic_hair.SettingManager;
import com.ralvaro.magic_hair.annotation.HasErrorMsg;
import com.ralvaro.magic_hair.annotation.HttpRequestMethod;
import com.ralvaro.magic_hair.annotation.NeedSessionKey;
import com.ralvaro.magic_hair.annotation.OptionalSessionKey;
import com.ralvaro.magic_hair.api.ErrorResponse;
import com.ralvaro.magic_hair.util.Logger;
import com.evnenor.phone.customer.aewagb.R;

import java.util.List;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpManager {
    private static final String HEADER_ACCEPT_CHARSET = "Accept-Charset";

    public static final String HTTP_REQUEST_METHOD_GET = "GET";

    public static final String HTTP_REQUEST_METHOD_POST = "POST";

    /**
     * 45 seconds, used as the connect timeout, the socket read timeout and the wait for a free
     * pooled connection.
     */
    private static final int TIMEOUT_DELAY = 45 * 1000;

    private static final String TAG = "HttpManager";

    private HttpClient httpClient;

    private Context mContext;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile HttpManager sInstance = null;

    private static byte[] mLockObject = new byte[0];

    /**
     * Only the first caller's context is kept, as its application context, which outlives any
     * Activity passed in; later calls ignore their argument.
     */
    public static HttpManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (mLockObject) {
                if (sInstance == null) {
                    sInstance = new HttpManager(context.getApplicationContext());
                }
            }
        }

        return sInstance;
    }

    private HttpManager(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        httpClient = createHttpClient();
    }

    /**
     * A body that fastjson cannot parse becomes an ErrorResponse with ERROR_CODE_JSON_EXCEPTION
     * and the parser's message instead of an exception.
     */
    public ErrorResponse parseError(String err) {
        Logger.i(err);
        ErrorResponse error;
        try {
            error = JSON.parseObject(err, ErrorResponse.class);
        } catch (JSONException e) {
            error = new ErrorResponse();
            error.setError(NetWorkException.ERROR_CODE_JSON_EXCEPTION);
            error.setErrorString(e.getMessage());
        }
        return error;
    }

    /**
     * An empty or null server address in the settings falls back to the built-in base URL.
     */
    private String getBaseUrl() {
        String url = SettingManager.getInstance().getHttpServerAddr();
        if(TextUtils.isEmpty(url)) {
            url = "http://api.example/";
        }
        return url;
    }

    /**
     * A null request, a request whose getEntity is null (such as a missing required parameter) and
     * no connected network all raise the same network-unavailable error. The URL is the base plus
     * the api name, so a base ending in "/" and an api name "user/login" request ".../user/login".
     */
    public <T> T requestForPlainText(BaseRequest request, Class<T> claz) throws NetWorkException {
        if (request == null || request.getEntity() == null ||
                !isNetworkAvailable(mContext)) {
            throw new NetWorkException(NetWorkException.ERROR_CODE_NETWORK_EXCEPTION,
                    mContext.getString(R.string.network_not_avilable));
        }
        T resp;

        String requestApi = request.getApiName();

        String baseurl = getBaseUrl();
        Logger.d("=====Start To Request == url=" + baseurl + requestApi);
        HttpRequestBase httpRequest = createHttpRequest(baseurl + requestApi, request);

        String respString = getStringResponse(httpRequest);

        Logger.d("//////////////////////");
        Logger.d(claz.getName() + "=====Response is =====" + respString);
        Logger.d("\\\\\\\\\\\\\\\\\\\\\\");

        if (claz.isAnnotationPresent(HasErrorMsg.class)) {
            HasErrorMsg hasErrorMsg = claz.getAnnotation(HasErrorMsg.class);
            boolean hasError = hasErrorMsg.value();

            // With HasErrorMsg(true) the same body is parsed twice, first as ErrorResponse and
            // then as claz.
            if (hasError) {
                LOGD("Need to parse error resposne");
                ErrorResponse error = parseError(respString);
                LOGD("After error resposne: " + error);
                // Codes 9998 and 9999 clear the stored user info before any exception is thrown,
                // so even a failed call signs the user out locally.
                if ((error != null) &&
                        ((error.getError() == NetWorkException.ERROR_CODE_INVALIDE_SESSIONKEY) || (
                                error.getError() == NetWorkException.ERROR_CODE_SESSION_KEY_EXPIRED))) {
                    SettingManager.getInstance().removeUserInfo();
                }

                // Throws only for a non-zero code that comes with a message. A code of 0, or a
                // code without a message, falls through and the body is parsed as claz.
                if (error != null && error.getError() != 0 && error.getErrorString() != null) {
                    throw new NetWorkException(error.getError(), error.getErrorString());
                }

                try {
                    resp = JSON.parseObject(respString, claz);
                } catch (JSONException e) {
                    throw new NetWorkException(NetWorkException.ERROR_CODE_JSON_EXCEPTION,
                            e.getMessage());
                }
            } else {
                // HasErrorMsg(false) behaves exactly like having no annotation: a straight parse,
                // with parser errors mapped to ERROR_CODE_JSON_EXCEPTION.
                try {
                    resp = JSON.parseObject(respString, claz);
                } catch (JSONException e) {
                    throw new NetWorkException(NetWorkException.ERROR_CODE_JSON_EXCEPTION,
                            e.getMessage());
                }
            }
        } else {
            try {
                resp = JSON.parseObject(respString, claz);
            } catch (JSONException e) {
                throw new NetWorkException(NetWorkException.ERROR_CODE_JSON_EXCEPTION,
                        e.getMessage());
            }
        }
        return resp;
    }

    /**
     * Same flow as requestForPlainText, but the body is expected to be a JSON array and is parsed
     * with parseArray into a list of claz.
     */
    public <T> List<T> requestForPlainTextWithArrayResp(BaseRequest request, Class<T> claz)
            throws NetWorkException {
        if (request == null || request.getEntity() == null
                || !isNetworkAvailable(mContext)) {
            throw new NetWorkException(
                    NetWorkException.ERROR_CODE_NETWORK_EXCEPTION,
                    mContext.getString(R.string.network_not_avilable));
        }

        List<T> resp;
        String requestApi = request.getApiName();

        String baseurl = getBaseUrl();

        Logger.d("=====Start To Request == url=" + baseurl + requestApi);
        HttpRequestBase httpRequest = createHttpRequest(baseurl
                + requestApi, request);

        String respString = getStringResponse(httpRequest);

        Logger.d("//////////////////////");
        Logger.d("=====Response is =====" + respString);
        Logger.d("\\\\\\\\\\\\\\\\\\\\\\");
        if (claz.isAnnotationPresent(HasErrorMsg.class)) {
            HasErrorMsg hasErrorMsg = claz.getAnnotation(HasErrorMsg.class);
            boolean hasError = hasErrorMsg.value();
            if (hasError) {
                ErrorResponse error = parseError(respString);
                if ((error != null)
                        && ((error.getError() == NetWorkException.ERROR_CODE_INVALIDE_SESSIONKEY) || (error
                        .getError() == NetWorkException.ERROR_CODE_SESSION_KEY_EXPIRED))) {
                    SettingManager.getInstance().removeUserInfo();
                }

                if (error != null && error.getError() != 0 && error.getErrorString() != null) {
                    throw new NetWorkException(error.getError(), error.getErrorString());
                }
                try {
                    resp = JSON.parseArray(respString, claz);
                } catch (JSONException e) {
                    throw new NetWorkException(
                            NetWorkException.ERROR_CODE_JSON_EXCEPTION, e.getMessage());
                }
            } else {
                try {
                    resp = JSON.parseArray(respString, claz);
                } catch (JSONException e) {
                    throw new NetWorkException(
                            NetWorkException.ERROR_CODE_JSON_EXCEPTION, e.getMessage());
                }
            }
        } else {
            try {
                resp = JSON.parseArray(respString, claz);
            } catch (JSONException e) {
                throw new NetWorkException(
                        NetWorkException.ERROR_CODE_JSON_EXCEPTION, e.getMessage());
            }
        }

        return resp;
    }

    /**
     * Always sends a GET, whatever HttpRequestMethod says, and adds no session-key header. Every
     * failure, including no network, returns null instead of throwing.
     */
    public byte[] requestForBinaryData(BaseRequest request) {
        if (request == null || request.getEntity() == null
                || !isNetworkAvailable(mContext)) {
            return null;
        }

        byte[] resp = null;
        String requestApi = request.getApiName();
        String baseurl = getBaseUrl();
        HttpRequestBase httpRequest = createHttpGetRequest(baseurl
                + requestApi, request);
        try {
            resp = getBytesResponse(httpRequest);
        } catch (NetWorkException e) {
            Logger.d(e.getMessage());
        }

        return resp;
    }


    /**
     * The ThreadSafeClientConnManager lets the single shared client serve calls from several
     * threads at once.
     */
    private DefaultHttpClient createHttpClient() {
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        supportedSchemes.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        supportedSchemes.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        HttpParams params = createHttpParams();

        ThreadSafeClientConnManager manager;
        manager = new ThreadSafeClientConnManager(params, supportedSchemes);

        DefaultHttpClient client = new DefaultHttpClient(manager, params);

        // Retries a failed request up to 2 more times, including requests that were already sent.
        client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, true));

        // Adds a UTF-8 Accept-Charset header only when the request does not already carry one.
        client.addRequestInterceptor(new HttpRequestInterceptor() {
            public void process(HttpRequest request, HttpContext context) {
                // Add header to accept UTF-8 content
                if (!request.containsHeader(HEADER_ACCEPT_CHARSET)) {
                    request.addHeader(HEADER_ACCEPT_CHARSET, HTTP.UTF_8);
                }
            }
        });

        return client;
    }

    private HttpParams createHttpParams() {
        final HttpParams params = new BasicHttpParams();

        // Turn on stale checking.
        HttpConnectionParams.setStaleCheckingEnabled(params, true);

        // Set the timeout in milliseconds until a connection is established.
        // 连接超时
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_DELAY);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        // socket超时
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_DELAY);
        // 8 KB socket buffer; TCP_NODELAY sends small writes at once instead of batching them.
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setTcpNoDelay(params, true);

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // Expect-continue is off, so POST bodies go out without waiting for a 100 Continue reply.
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

        HttpProtocolParams.setUserAgent(params, String.format("example-" + "httpclient"));
        // Don't handle redirects -- return them to the caller.
        HttpClientParams.setRedirecting(params, false);

        // ThreadSafeClientConnManager
        ConnManagerParams.setMaxTotalConnections(params, 10);
        // Limits how long execute waits for a pooled connection. With 10 per route and 10 in
        // total, one host can use the whole pool.
        ConnManagerParams.setTimeout(params, TIMEOUT_DELAY);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
        // Tolerates any number of non-HTTP lines before the status line of a reply.
        params.setParameter("http.connection.max-status-line-garbage",
                Integer.MAX_VALUE);
        params.setParameter("http.protocol.allow-circular-redirects", false);

        return params;
    }

    /**
     * Builds "base?k1=v1&k2=v2" with keys and values percent-encoded by Uri.encode. The index
     * check keeps a '&' off the last pair, so two entries give exactly one '&'. If getParams
     * throws, baseurl is left as given and the GET has no query string.
     */
    private HttpRequestBase createHttpGetRequest(String baseurl, BaseRequest request) {
        checkParams(baseurl, HTTP_REQUEST_METHOD_GET);
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseurl);
        try {
            Bundle params = request.getParams();
            if (!params.isEmpty()) {
                urlBuilder.append("?");
                Set<String> keySet = params.keySet();
                int keySize = keySet.size();
                int index = 0;
                for (String key : keySet) {
                    Object value = params.get(key);
                    urlBuilder.append(Uri.encode(key)).append("=")
                            .append(value == null ? "" : Uri.encode(value.toString()));
                    if ((index < keySize - 1)) {
                        urlBuilder.append("&");
                    }
                    index++;
                }
            }
            baseurl = urlBuilder.toString();
        } catch (ParamException e) {
            e.printStackTrace();
        }

        LOGD("Send GET REQUEST ====> " + baseurl);

        HttpRequestBase httpRequest = new HttpGet(baseurl);

        // The proxy is set on the shared client's parameters rather than on this request, so it
        // applies to every request executed until the next build changes it.
        HttpHost proxy = HttpProxy.getProxyHttpHost(mContext);
        if (proxy != null) {
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
            httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
        return httpRequest;
    }

    private HttpRequestBase createHttpPostRequest(String baseurl, BaseRequest request) {
        checkParams(baseurl, HTTP_REQUEST_METHOD_POST);
        HttpRequestBase httpRequest = new HttpPost(baseurl);
        // Each getEntity call rebuilds the form body from the request's current field values.
        if (request.getEntity() != null) {
            ((HttpPost) httpRequest).setEntity(request.getEntity());
        }
        HttpHost proxy = HttpProxy.getProxyHttpHost(mContext);
        if (proxy != null) {

            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        } else {
            httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }

        return httpRequest;
    }

    /**
     * Only an HttpRequestMethod name equal to "GET" in any case selects GET; any other name, or no
     * annotation, gives POST. The session key is also sent as a header, besides the form or query
     * parameter that getParams adds.
     */
    private <T> HttpRequestBase createHttpRequest(String baseurl, BaseRequest request) {
        HttpRequestBase httpRequest;

        String methodName = null;
        @SuppressWarnings("rawtypes")
        Class cls = request.getClass();
        if (cls.isAnnotationPresent(HttpRequestMethod.class)) {
            @SuppressWarnings("unchecked")
            HttpRequestMethod hrm = (HttpRequestMethod) request.getClass().getAnnotation(
                    HttpRequestMethod.class);
            String method = hrm.name();

            if (HTTP_REQUEST_METHOD_GET.equalsIgnoreCase(method)) {
                methodName = HTTP_REQUEST_METHOD_GET;
            } else {
                methodName = HTTP_REQUEST_METHOD_POST;
            }
        } else {
            methodName = HTTP_REQUEST_METHOD_POST;
        }

        if (HTTP_REQUEST_METHOD_GET.equalsIgnoreCase(methodName)) {
            httpRequest = createHttpGetRequest(baseurl, request);
        } else {
            httpRequest = createHttpPostRequest(baseurl, request);
        }

        if (cls.isAnnotationPresent(NeedSessionKey.class)) {
            NeedSessionKey nsk = (NeedSessionKey) cls.getAnnotation(NeedSessionKey.class);

            String sessionKey = SettingManager.getInstance().getSessionKey();
            // With NeedSessionKey(false), or an empty key, no header is added.
            if (nsk.value() && !TextUtils.isEmpty(sessionKey)) {
                httpRequest.addHeader(BaseRequest.PARAM_SESSION_KEY, sessionKey);
            }
        } else if (cls.isAnnotationPresent(OptionalSessionKey.class)) {
            String sessionKey = SettingManager.getInstance().getSessionKey();
            if (!TextUtils.isEmpty(sessionKey)) {
                httpRequest.addHeader(BaseRequest.PARAM_SESSION_KEY, sessionKey);
            }
        }

        return httpRequest;
    }

    /**
     * createHttpGetRequest and createHttpPostRequest call this with their own method constant, so
     * only the URL check can fail from there.
     */
    private void checkParams(String url, String method) throws IllegalArgumentException {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Request url MUST NOT be null");
        }

        if (TextUtils.isEmpty(method)) {
            throw new IllegalArgumentException("Request method MUST NOT be null");
        }

        if (method.equalsIgnoreCase(HTTP_REQUEST_METHOD_GET) == false
                && method.equalsIgnoreCase(HTTP_REQUEST_METHOD_POST) == false) {
            throw new IllegalArgumentException("Only support GET and POST");
        }
    }

    /**
     * Expired pooled connections are closed before each execute, so a stale socket is not reused.
     */
    private void preExecuteHttpRequest() {
        // close expired connections
        httpClient.getConnectionManager().closeExpiredConnections();
    }

    /**
     * Aborting releases the connection held by the failed request instead of leaving it marked as
     * in use.
     */
    private void onExecuteException(HttpRequestBase httpRequest) {
        httpRequest.abort();
    }

    /**
     * Any exception, including one from the response handler, becomes ERROR_CODE_NETWORK_EXCEPTION
     * with the exception's toString as its message.
     */
    private byte[] getBytesResponse(HttpRequestBase httpRequest) throws NetWorkException {
        try {
            preExecuteHttpRequest();
            BinaryResponseHandler responseHandler = new BinaryResponseHandler();
            return (byte[]) httpClient.execute(httpRequest, responseHandler);
        } catch (Exception e) {
            onExecuteException(httpRequest);
            throw new NetWorkException(
                    NetWorkException.ERROR_CODE_NETWORK_EXCEPTION, e.toString());
        }
    }

    private String getStringResponse(HttpRequestBase httpRequest) throws NetWorkException {
        try {
            preExecuteHttpRequest();
            StringResponseHandler responseHandler = new StringResponseHandler();
            return (String) httpClient.execute(httpRequest, responseHandler);
        } catch (Exception e) {
            Logger.d("=============getStringResponse e:" + e.getMessage());
            onExecuteException(httpRequest);
            throw new NetWorkException(
                    NetWorkException.ERROR_CODE_NETWORK_EXCEPTION, e.toString());
        }
    }

    /**
     * Note:need permission: android.Manifest.permission#ACCESS_NETWORK_STATE
     *
     * @param context Context necessary to access network . If it's null,
     *                <code>false</code> will be returned.
     * @return True if there is currently a data network available. Otherwise,
     * false returned.
     */
    public static boolean isNetworkAvailable(Context context) {

        // Returns true when any network reports CONNECTED, not only the active one. A null
        // context, a missing ConnectivityManager or a null network list all give false.
        if (context == null) {
            LOGD("[[checkNetworkAvailable]] check context null");
        } else {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivity == null) {
                LOGD("[[checkNetworkAvailable]] connectivity null");
            } else {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Package-private access to the application context's resolver; null only when no context is
     * held.
     */
    ContentResolver getContentResolver() {
        if (mContext != null) {
            return mContext.getContentResolver();
        }
        return null;
    }

    private static final void LOGD(String msg) {
        Logger.d(msg);
    }
}
