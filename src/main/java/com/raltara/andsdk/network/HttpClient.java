/*
 * Runs HTTP requests for the SDK on a shared thread pool and hands every result back on the main
 * thread. Each public entry point checks connectivity on the calling thread, then queues the
 * network work on the executor. requestText leads to requestPlainText and the trace callbacks.
 * requestJson and requestArray lead through enqueueRequest to performRequest, which either hits
 * one fixed URL or rotates through the DomainManager hosts with retries, recording success or
 * failure per host. All paths share the header map and the priority-sorted interceptor list, which
 * see each request URL before sending and may rewrite each response body.
 */
package com.raltara.andsdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.raltara.andsdk.internal.AppContextHolder;
import com.raltara.andsdk.network.base.NetworkRequest;
import com.raltara.andsdk.network.base.NetworkResponse;
import com.raltara.andsdk.network.base.ResponseParser;
import com.raltara.andsdk.network.interceptor.HeaderInterceptor;
import com.raltara.andsdk.network.interceptor.Interceptor;
import com.raltara.andsdk.network.interceptor.LoggingInterceptor;
import com.raltara.andsdk.network.interceptor.SignInterceptor;
import com.raltara.andsdk.utils.ResourceUtils;
import com.raltara.andsdk.utils.SdkUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * [生命周期说明]
 * 单例通过 getInstance() 以 Double-Check Locking 机制创建。
 * 实例由静态字段持有，进程存活期间常驻内存（线程池、拦截器）。
 */
public final class HttpClient {
    /**
     * Bound to the main looper; every listener callback is posted through it, so callbacks run on
     * the main thread while network I/O stays on executor threads.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Same object as DomainManager.instance; performRequest reads its domains and domainStates and
     * reports outcomes back through markSuccess and markFailed.
     */
    public final DomainManager domainManager;
    /**
     * Copied onto each connection in configureConnection, so an entry added here applies to
     * requests configured afterwards; it starts with a JSON Content-Type.
     */
    public final HashMap<String, String> headers = new HashMap<>();
    /**
     * Each request walks this list in order, calling onRequest before connecting and chaining
     * onResponse over the body; sortInterceptors puts it in descending priority.
     */
    public final ArrayList<Interceptor> interceptors = new ArrayList<>();

    /**
     * Volatile so that a thread reading a non-null value in getInstance also sees the fully built
     * client and its interceptors.
     */
    public static volatile HttpClient instance;

    public final ThreadPoolExecutor executor;

    /**
     * Creates the shared DomainManager with the same double-checked lock as getInstance, then the
     * pool. With a bounded queue of 1000, threads beyond the 4 core ones start only once the queue
     * is full. When 8 threads are busy and 1000 tasks wait, the oldest waiting task is dropped and
     * its callback never fires.
     */
    public HttpClient() {
        if (DomainManager.instance == null) {
            synchronized (DomainManager.class) {
                if (DomainManager.instance == null) {
                    DomainManager.instance = new DomainManager();
                }
            }
        }
        this.domainManager = DomainManager.instance;
        headers.put("Content-Type", "application/json");

        // 网络请求线程池
        ThreadPoolExecutor ex = new ThreadPoolExecutor(
                4, // 核心工作线程数
                8, // 最大工作线程数
                60L, //线程空闲时的存活时间
                TimeUnit.SECONDS, //线程的存活时间单位
                new LinkedBlockingQueue<>(1000), // 任务队列
                new HttpThreadFactory(), //负责创建新线程的工厂类
                new ThreadPoolExecutor.DiscardOldestPolicy() // 线程池已达到其最大容量且任务队列已满的解决方法——静默丢弃最老的任务，以便为新任务腾出空间。
        );
        // Lets even the 4 core threads exit after 60 idle seconds, so a client with no traffic
        // holds no threads.
        ex.allowCoreThreadTimeOut(true);
        executor = ex;
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    // Published only once its interceptors are in place, so no other thread sees
                    // a client without them.
                    HttpClient client = new HttpClient();
                    client.interceptors.add(new HeaderInterceptor());
                    client.interceptors.add(new SignInterceptor());
                    client.interceptors.add(new LoggingInterceptor());
                    client.sortInterceptors();
                    instance = client;
                }
            }
        }
        return instance;
    }

    /**
     * Sorts by descending priority, so priorities 10, 5 and 1 run in that order. List.sort needs
     * API level N, so older devices use Collections.sort instead. Both sorts are stable, so
     * interceptors with equal priority keep the order they were added in.
     */
    public void sortInterceptors() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            interceptors.sort((i1, i2) -> Integer.compare(i2.getPriority(), i1.getPriority()));
        } else {
            Collections.sort(interceptors, (i1, i2) -> Integer.compare(i2.getPriority(), i1.getPriority()));
        }
    }

    /**
     * The connectivity check runs on the calling thread. When offline, the failure is posted to
     * the main thread and nothing is queued on the executor.
     */
    public void requestText(NetworkRequest request, TraceHandler traceHandler) {

        Context context = AppContextHolder.getAppContext();
        // 读取静态字段，触发 SdkUtils 的类初始化
        Gson gson = SdkUtils.GSON;
        // getActiveNetworkInfo returns null when there is no default network, which the next check
        // treats the same as a disconnected one.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            postTraceFailure(traceHandler, ResourceUtils.getLocalizedString("error_network"));
            return;
        }

        // The TraceHandler is passed on as a TraceMarker and later cast back to TraceHandler in
        // deliverTraceResult and reportTraceError.
        executor.execute(() -> requestPlainText(request, traceHandler));
    }

    /**
     * Always issues a single GET to the URL as given, with no domain rotation or retry. A non-200
     * reply is reported to the trace callback as the status code and status message.
     */
    public void requestPlainText(NetworkRequest request, TraceMarker traceHandler) {
        HttpURLConnection urlConnection = null;
        try {
            // 处理 GET 请求参数拼接
            String requestUrl = request.url;
            Map<String, String> params = request.params;
            requestUrl = appendQueryParams(requestUrl, params);

            // 路由拦截器 onRequest 回调
            for (Interceptor interceptor : interceptors) {
                // Interceptors receive the final URL, with the query string already appended,
                // along with the raw parameter map.
                interceptor.onRequest(requestUrl, request.params);
            }

            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            configureConnection(urlConnection, "GET");

            // getResponseCode opens the connection and sends the request, so connect and timeout
            // errors surface here and fall into the catch block.
            int responseCode = urlConnection.getResponseCode();
            // Only 200 counts as success; a 204 or any other 2xx status takes the failure branch.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String response = readStream(urlConnection.getInputStream());

                // 路由拦截器 onResponse 回调
                for (Interceptor interceptor : interceptors) {
                    response = interceptor.onResponse(requestUrl, response);
                }

                // An empty body after the interceptors throws into the catch below, so the trace
                // callback receives the message "Empty response".
                if (response.isEmpty()) {
                    throw new IOException("Empty response");
                }
                deliverTraceResult(traceHandler, response);
            } else {
                String errorResponse = readErrorStream(urlConnection);

                // 路由拦截器 onResponse 回调
                for (Interceptor interceptor : interceptors) {
                    errorResponse = interceptor.onResponse(requestUrl, errorResponse);
                }

                String errorMsg = "HTTP " + responseCode + ": " + urlConnection.getResponseMessage();
                postTraceFailure(traceHandler, errorMsg);
            }
        } catch (Exception e) {
            SdkUtils.logFormatted(
                    "HttpRequestImpl",
                    "Single plain text request failed: " + e.getMessage()
            );
            postTraceFailure(traceHandler, e.getMessage());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Applies the same connectivity gate as requestText. When offline, the listener gets the
     * localized network error on the main thread.
     */
    public void enqueueRequest(final String url,
                               final HashMap<String, String> params,
                               final ResponseParser parser,
                               final NetworkCallback listener,
                               final String method,
                               boolean fixedUrl) {

        Context context = AppContextHolder.getAppContext();
        // 读取静态字段，触发 SdkUtils 的类初始化
        Gson gson = SdkUtils.GSON;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            postErrorMessage(listener, ResourceUtils.getLocalizedString("error_network"));
            return;
        }

        executor.execute(() -> performRequest(
                fixedUrl,
                url,
                params,
                parser,
                listener,
                method
        ));
    }

    /**
     * Runs on an executor thread. Each path ends with exactly one callback on success, on a
     * non-200 reply, or after all attempts have failed. GET puts the parameters in the query
     * string, while POST sends them as a JSON body instead.
     */
    public void performRequest(boolean fixedUrl,
                               final String url,
                               final Map params,
                               ResponseParser parser,
                               NetworkCallback listener,
                               String method) {

        // With fixedUrl set, a single attempt is made against the URL as given, with no domain
        // rotation or retry.
        if (fixedUrl) {
            // 单次固定请求路径
            HttpURLConnection urlConnection = null;
            try {
                String requestUrl = url;
                if ("GET".equals(method)) {
                    requestUrl = appendQueryParams(requestUrl, params);
                }

                for (Interceptor interceptor : interceptors) {
                    interceptor.onRequest(requestUrl, params);
                }

                URL urlObj = new URL(requestUrl);
                urlConnection = (HttpURLConnection) urlObj.openConnection();
                configureConnection(urlConnection, method);

                if ("POST".equals(method)) {
                    // The JSON body is built from params; for POST the parameters are not added to
                    // the URL.
                    String jsonBody = new JSONObject(params).toString();
                    try (BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(urlConnection.getOutputStream(), StandardCharsets.UTF_8))) {
                        writer.write(jsonBody);
                        writer.flush();
                    }
                }

                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String response = readStream(urlConnection.getInputStream());

                    for (Interceptor interceptor : interceptors) {
                        response = interceptor.onResponse(requestUrl, response);
                    }

                    if (response.isEmpty()) {
                        throw new IOException("Empty response");
                    }
                    deliverResult(listener, response, parser);
                } else {
                    String errorResponse = readErrorStream(urlConnection);

                    for (Interceptor interceptor : interceptors) {
                        errorResponse = interceptor.onResponse(requestUrl, errorResponse);
                    }

                    // Because reportException is given the live connection, it rebuilds the
                    // message from the status line. This IOException text is used only if reading
                    // the status again throws.
                    IOException ioException = new IOException("HTTP " + responseCode);
                    reportException(urlConnection, ioException, listener);
                }
            } catch (Exception e) {
                SdkUtils.logFormatted(
                        "HttpRequestImpl",
                        "Single request failed: " + e.getMessage()
                );
                // If the connection was already created, reportException first tries to read its
                // status line and falls back to this exception's message only when that throws.
                reportException(urlConnection, e, listener);
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
        } else {
            // 可用域名：从未失败过，或失败次数少于 3 次且距上次失败已超过 5 分钟
            ArrayList<String> availableDomains = new ArrayList<>();
            // The availability test parses as state == null OR (fewer than 3 failures AND at least
            // 300000 ms since the last one). For example, a host with one failure 120000 ms ago is
            // skipped, but it qualifies after 360000 ms. A host with 3 failures is skipped at any
            // age.
            for (String domain : domainManager.domains) {
                DomainState state = domainManager.domainStates.get(domain);
                if (state == null || state.failureCount.get() < 3
                        && System.currentTimeMillis() - state.lastFailureTime >= 300000L) {
                    availableDomains.add(domain);
                }
            }
            // If no host qualifies, every configured host is tried in list order. If domains is
            // empty the loop below never runs and the listener gets "All domains failed".
            if (availableDomains.isEmpty()) {
                availableDomains = new ArrayList<>(domainManager.domains);
            }

            // Only the latest failure across all hosts and attempts is kept, and it becomes the
            // reported error.
            Exception lastException = null;

            for (int i = 0; i < availableDomains.size(); i++) {
                String domain = availableDomains.get(i);
                boolean success = false;

                // Up to two attempts per host, with a 500 ms pause only after the first. For three
                // hosts that all fail, that means 6 attempts and 3500 ms of sleeps, on top of up
                // to 10 s connect and 30 s read time per attempt.
                for (int retry = 0; retry < 2; retry++) {
                    HttpURLConnection urlConnection = null;
                    // The host string is prepended verbatim to the path, so it must carry the
                    // scheme, and the original URL's scheme, host and port are dropped.
                    String domainSpecificUrl = replaceHost(url, domain);
                    try {
                        String requestUrl = domainSpecificUrl;
                        if ("GET".equals(method)) {
                            requestUrl = appendQueryParams(requestUrl, params);
                        }

                        for (Interceptor interceptor : interceptors) {
                            interceptor.onRequest(requestUrl, params);
                        }

                        URL urlObj = new URL(requestUrl);
                        urlConnection = (HttpURLConnection) urlObj.openConnection();
                        configureConnection(urlConnection, method);

                        if ("POST".equals(method)) {
                            String jsonBody = new JSONObject(params).toString();
                            try (BufferedWriter writer = new BufferedWriter(
                                    new OutputStreamWriter(urlConnection.getOutputStream(), StandardCharsets.UTF_8))) {
                                writer.write(jsonBody);
                                writer.flush();
                            }
                        }

                        int responseCode = urlConnection.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            String resp = readStream(urlConnection.getInputStream());

                            for (Interceptor interceptor : interceptors) {
                                resp = interceptor.onResponse(requestUrl, resp);
                            }

                            // Success needs both a 200 status and a non-empty body after the
                            // interceptors. The host is marked healthy before the result is
                            // posted, and the outer loop then returns on the success flag.
                            if (!resp.isEmpty()) {
                                domainManager.markSuccess(domain);
                                deliverResult(listener, resp, parser);
                                success = true;
                                break;
                            } else {
                                // Thrown into the catch below, so an empty body counts as a failed
                                // attempt and is retried like a network error.
                                throw new IOException("Empty response");
                            }
                        } else {
                            String errorResponse = readErrorStream(urlConnection);

                            for (Interceptor interceptor : interceptors) {
                                errorResponse = interceptor.onResponse(requestUrl, errorResponse);
                            }

                            // 非 200 响应直接回调错误，不再重试
                            reportException(urlConnection, new IOException("HTTP " + responseCode), listener);
                            // Returning here skips markFailed for this host and leaves the
                            // remaining hosts untried.
                            return;
                        }
                    } catch (Exception e) {
                        lastException = e;
                        SdkUtils.logFormatted(
                                "HttpRequestImpl",
                                "Request failed with domain " + domain + " (retry " + retry + "): " + lastException.getMessage()
                        );
                    } finally {
                        if (urlConnection != null) urlConnection.disconnect();
                    }
                    if (retry < 1) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag and abandons this host. The 1000 ms
                            // sleep below then throws at once and ends the rotation, so the last
                            // recorded exception is reported.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }

                if (!success) {
                    // The host's failure is recorded before moving on. The 1000 ms pause between
                    // hosts is skipped after the last host.
                    domainManager.markFailed(domain);
                    if (i < availableDomains.size() - 1) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } else {
                    return;
                }
            }
            if (lastException != null) {
                // With no connection, reportException maps an unknown host or a socket timeout to
                // the localized network error and otherwise uses the raw exception message.
                reportException(null, lastException, listener);
            } else {
                postErrorMessage(listener, "All domains failed");
            }
        }
    }

    /**
     * Keeps the path, query and fragment and discards the scheme, user info, host and port. A path
     * of /a/b with query x=1 and fragment f gives newHost + "/a/b?x=1#f". A malformed URL is
     * returned unchanged, so that request still goes to its original host.
     */
    public static String replaceHost(String originalUrl, String newHost) {
        try {
            URL url = new URL(originalUrl);
            String path = url.getPath();
            String query = url.getQuery();
            if (query != null) {
                path += "?" + query;
            }
            String ref = url.getRef();
            if (ref != null) {
                path += "#" + ref;
            }
            return newHost + path;
        } catch (Exception e) {
            return originalUrl;
        }
    }

    /**
     * Adds '&' when the URL already has a '?' and '?' otherwise. Form encoding turns a space into
     * '+', so q="a b" appends "q=a+b". A null value makes encode throw, which is caught, and
     * "key=null" is appended raw. Parameter order follows the map's iteration order.
     */
    public static String appendQueryParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) return url;

        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? "&" : "?");

        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!isFirst) sb.append("&");
            isFirst = false;
            try {
                String encodedKey = URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8.toString());
                String encodedValue = URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8.toString());
                sb.append(encodedKey).append("=").append(encodedValue);
            } catch (Exception e) {
                SdkUtils.logFormatted(
                        "HttpRequestImpl",
                        "URL encoding failed for " + entry.getKey() + "=" + entry.getValue()
                );
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * Allows 10 s to connect and 30 s between reads. setRequestMethod throws ProtocolException for
     * a method name HttpURLConnection does not accept. POST also enables the output stream and
     * turns off caching.
     */
    public void configureConnection(HttpURLConnection urlConnection, String method) throws ProtocolException {
        urlConnection.setRequestMethod(method);
        urlConnection.setConnectTimeout(10000);
        urlConnection.setReadTimeout(30000);
        urlConnection.setDoInput(true);

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
        }

        if ("POST".equals(method)) {
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
        }
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped: "a\nb" becomes "ab". The
     * reader uses the default charset.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        StringBuilder result = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        }
        return result.toString();
    }

    /**
     * getErrorStream returns null when there is no error body, which yields an empty string. A
     * read failure is appended as text instead of thrown, so this method never throws.
     */
    public static String readErrorStream(HttpURLConnection urlConnection) {
        StringBuilder errorResponse = new StringBuilder();
        try {
            InputStream errorStream = urlConnection.getErrorStream();
            if (errorStream != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        errorResponse.append(line);
                    }
                }
            }
        } catch (Exception e) {
            errorResponse.append("Failed to read error response: ").append(e.getMessage());
        }
        return errorResponse.toString();
    }

    /**
     * With a connection, the message is rebuilt from its status line and e is used only if that
     * lookup throws. The message may be null when the exception carries none.
     */
    public static void reportException(HttpURLConnection urlConnection, Exception e, NetworkCallback listener) {
        String message;
        if (urlConnection != null) {
            try {
                message = "HTTP " + urlConnection.getResponseCode() + ": " + urlConnection.getResponseMessage();
            } catch (Exception ex) {
                message = e.getLocalizedMessage();
            }
        } else {
            if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                postErrorMessage(listener, ResourceUtils.getLocalizedString("error_network"));
                return;
            }
            message = e.getMessage();
        }
        postErrorMessage(listener, message);
    }

    /**
     * Parsing runs on the calling worker thread before posting, and a null listener skips parsing
     * entirely. A null parse result reaches the listener as onError("Failed to parse response").
     */
    public static void deliverResult(NetworkCallback listener, String response, ResponseParser parser) {
        if (listener == null) return;

        NetworkResponse networkResponse = NetworkResponse.parse(response, parser);
        mainHandler.post(() -> {
            if (networkResponse != null) {
                listener.onResponse(networkResponse);
            } else {
                listener.onError("Failed to parse response");
            }
        });
    }

    /**
     * The null check runs inside the posted task, so a task is posted even when there is no
     * listener.
     */
    public static void postErrorMessage(NetworkCallback listener, String message) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onError(message);
            }
        });
    }

    public void requestJson(NetworkRequest request, NetworkCallback callback) {
        // Passes the data through only when it is a JSONObject and returns null otherwise.
        ResponseParser parser = data -> (data instanceof JSONObject) ? data : null;
        // type 为 2 表示 POST
        String method = request.type == 2 ? "POST" : "GET";
        enqueueRequest(request.url, request.params, parser, callback, method, request.fixedUrl);
    }

    public void requestArray(NetworkRequest request, ProductListHandler callback) {
        // Copies each JSONArray element into a list, skipping any element whose get throws. Data
        // that is not an array yields an empty list rather than null.
        ResponseParser parser = data -> {
            ArrayList<Object> list = new ArrayList<>();
            if (data instanceof JSONArray) {
                JSONArray array = (JSONArray) data;
                for (int i = 0; i < array.length(); i++) {
                    try {
                        list.add(array.get(i));
                    } catch (Exception ignored) {
                    }
                }
            }
            return list;
        };
        // type 为 2 表示 POST
        String method = request.type == 2 ? "POST" : "GET";
        enqueueRequest(request.url, request.params, parser, callback, method, request.fixedUrl);
    }

    public static void deliverTraceResult(TraceMarker traceHandler, String responseBody) {
        if (traceHandler == null) return;
        // The marker must be a TraceHandler, since it is cast back on the main thread before
        // handleTrace is called.
        mainHandler.post(() -> ((TraceHandler) traceHandler).handleTrace(responseBody));
    }

    public static void postTraceFailure(TraceMarker traceHandler, String errorMessage) {
        if (traceHandler == null) return;
        mainHandler.post(() -> reportTraceError(traceHandler, errorMessage));
    }

    /**
     * Logs the error, then reports failure to the handler's callback with a null result and the
     * message prefixed with "Network error: ".
     */
    public static void reportTraceError(TraceMarker callback, String errorMessage) {
        TraceHandler traceHandler = (TraceHandler) callback;
        SdkUtils.logFormatted("RaltaRaSDK.API", "Cloudflare trace network error: " + errorMessage);
        traceHandler.callback.onResult(false, null, "Network error: " + errorMessage);
    }
}
