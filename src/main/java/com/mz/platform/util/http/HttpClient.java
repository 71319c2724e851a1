/*
 * Runs JSON API calls and file downloads on a small daemon thread pool and hands every result to
 * the main thread. Each call builds a Request, registers it in requestMap under a fresh key and
 * submits a task. In that task, send or open builds the HttpURLConnection, readText or a file copy
 * consumes it, and deliver posts the outcome, dropping it if the Request was cancelled. For API
 * calls, a reply counts as success only when the HTTP status is 200 and the JSON field Code is 0.
 * Requests that opt in store such replies and fall back to them when the server cannot be reached.
 */
package com.mz.platform.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mz.merchant.config.ApiUrls;
import com.mz.platform.util.CacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 网络请求：在后台线程用HttpURLConnection访问ApiUrls.absolute(url)，结果在主线程回调。
 * 每个请求返回一个key，可用 requestMap.get(key).cancel() 取消。
 */
public class HttpClient
{
    private static final String UTF8 = "UTF-8";

    /**
     * The connect timeout is shared by all instances, while the read timeout comes from each
     * instance's timeout field.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;

    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * 进行中的请求，key为请求返回的key
     */
    public static final Map<String, Request> requestMap = new ConcurrentHashMap<String, Request>();

    /**
     * 服务器返回的地区编码，随每个请求放在头AreaCode中发送
     */
    public static String areaCode = "";

    /**
     * Shared instance created by the one-argument getInstance; the three-argument getInstance
     * never reads or replaces it.
     */
    private static HttpClient instance;

    /**
     * Keys come from this process-wide counter, so they are unique while the process runs:
     * request_1, request_2 and so on.
     */
    private static final AtomicInteger keySeq = new AtomicInteger();

    /**
     * At most four requests run at once and the rest wait in the queue. Daemon threads do not keep
     * the process alive.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable r)
        {
            Thread thread = new Thread(r, "http");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Every callback is posted here, so callbacks run on the main thread in the order their
     * results were posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Content type used for an uploaded file part whose own contentType is empty.
     */
    private final String fileContentType;

    /**
     * Read timeout in milliseconds, applied to each connection opened by this instance.
     */
    private final int timeout;

    /**
     * Installs a process-wide CookieManager only if no cookie handler is set yet, so all
     * HttpURLConnections in the process share one cookie store.
     */
    private HttpClient(String fileContentType, int timeout)
    {
        this.fileContentType = fileContentType;
        this.timeout = timeout;
        // 登录的会话保存在Cookie中
        if (CookieHandler.getDefault() == null)
        {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    /**
     * Lazily builds the shared instance with an octet-stream file type and a 30 s read timeout.
     * The method is synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized HttpClient getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new HttpClient("application/octet-stream", READ_TIMEOUT);
        }
        return instance;
    }

    /**
     * 用于上传文件：contentType为没有指定类型的文件的类型，timeout为读超时（毫秒）
     */
    public static HttpClient getInstance(Context context, String contentType, int timeout)
    {
        // Builds a new instance on every call, so the shared instance keeps its own file type and
        // timeout.
        return new HttpClient(contentType, timeout);
    }

    /**
     * 取消所有进行中的请求
     */
    public static void cancelAll()
    {
        // cancel also removes each entry, which the concurrent map's iterator tolerates; clear
        // then empties the map.
        for (Request request : requestMap.values())
        {
            request.cancel();
        }
        requestMap.clear();
    }

    /**
     * 一个进行中的请求
     */
    public static class Request
    {
        /**
         * Set on the caller's thread and read on worker and main threads, hence volatile.
         */
        private volatile boolean cancelled;

        /**
         * Assigned by open on the worker thread and read by cancel on another thread.
         */
        private volatile HttpURLConnection connection;

        /**
         * Assigned right after submit returns and used only by cancel.
         */
        private Future<?> future;

        private final String key;

        Request(String key)
        {
            this.key = key;
        }

        /**
         * 取消后不再回调，也从requestMap中移除（还没开始的请求不会再走到回调那一步）
         */
        public void cancel()
        {
            // The flag is set first, so open and deliver still see the cancel even when there is
            // no connection or future to stop yet.
            cancelled = true;
            requestMap.remove(key);
            HttpURLConnection conn = connection;
            if (conn != null)
            {
                // Disconnecting unblocks a worker stuck in connect or read; that worker then ends
                // through its IOException path.
                conn.disconnect();
            }
            if (future != null)
            {
                // cancel(true) keeps a queued task from starting and interrupts one that is
                // already running.
                future.cancel(true);
            }
        }

        /**
         * Checked by open before the connection is used and by deliver on the main thread.
         */
        boolean isCancelled()
        {
            return cancelled;
        }
    }

    public String get(String url, ResponseCallback<? extends JSONObject> callback)
    {
        return get(url, null, callback);
    }

    public String get(String url, RequestParams params, ResponseCallback<? extends JSONObject> callback)
    {
        // Returns the request key right away; the result arrives later through the callback. Null
        // params mean no fields are sent.
        return execute("GET", url, params, callback);
    }

    public String post(String url, ResponseCallback<? extends JSONObject> callback)
    {
        return post(url, null, callback);
    }

    public String post(String url, RequestParams params, ResponseCallback<? extends JSONObject> callback)
    {
        // Same as get but with a request body; see send for how the body is chosen.
        return execute("POST", url, params, callback);
    }

    /**
     * 下载url到filePath，已有的文件被覆盖
     */
    public String download(String url, String filePath, DownloadCallback<File> callback)
    {
        return download(url, filePath, true, callback);
    }

    /**
     * 下载url到filePath
     * 
     * @param overwrite false时若文件已存在则直接以它作答，不再下载
     */
    public String download(final String url, final String filePath, final boolean overwrite,
            final DownloadCallback<File> callback)
    {
        // The request is registered before submit, so a cancel by key works even while the task is
        // still queued.
        final String key = nextKey();
        final Request request = new Request(key);
        requestMap.put(key, request);
        request.future = executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                File file = new File(filePath);
                int status = 0;
                String text = "";
                boolean ok = false;
                try
                {
                    // With overwrite false, an existing file is reported as status 200 without any
                    // network access.
                    if (!overwrite && file.exists())
                    {
                        status = 200;
                        ok = true;
                    }
                    else
                    {
                        HttpURLConnection conn = open(request, "GET", ApiUrls.absolute(url));
                        // getResponseCode sends the request. If the server is unreachable it
                        // throws, and status stays 0.
                        status = conn.getResponseCode();
                        String type = conn.getContentType();
                        // Only a 2xx reply whose content type does not mention json is saved. A
                        // JSON reply, even with status 200, is read as text and reported through
                        // onFailure(200, text).
                        if (status / 100 == 2 && (type == null || !type.contains("json")))
                        {
                            File parent = file.getParentFile();
                            if (parent != null)
                            {
                                // If the directories cannot be made, the FileOutputStream below
                                // throws and the download is reported as failed.
                                parent.mkdirs();
                            }
                            InputStream in = conn.getInputStream();
                            OutputStream out = null;
                            boolean copied = false;
                            try
                            {
                                out = new FileOutputStream(file);
                                copy(in, out);
                                copied = true;
                            }
                            finally
                            {
                                try
                                {
                                    in.close();
                                    if (out != null)
                                    {
                                        out.close();
                                    }
                                }
                                finally
                                {
                                    // A file left half-written by a failed copy is deleted, so a
                                    // later call with overwrite false cannot treat it as complete.
                                    if (!copied && out != null)
                                    {
                                        file.delete();
                                    }
                                }
                            }
                            ok = true;
                        }
                        else
                        {
                            text = readText(conn);
                        }
                    }
                }
                catch (IOException e)
                {
                    // ok stays false, so the failure callback gets the status read so far (0 if
                    // the server never answered) and any text.
                    e.printStackTrace();
                }
                final int statusCode = status;
                final String responseText = text;
                final boolean success = ok;
                final File result = file;
                // The values are copied into finals because the main-thread runnable needs them
                // after this task has finished.
                deliver(key, request, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (success)
                        {
                            callback.onSuccess(new Response<File>(statusCode, result));
                        }
                        else
                        {
                            callback.onFailure(statusCode, responseText);
                        }
                    }
                });
            }
        });
        return key;
    }

    private static String nextKey()
    {
        // incrementAndGet is atomic, so two threads calling at once still get different keys.
        return "request_" + keySeq.incrementAndGet();
    }

    private String execute(final String method, final String url, final RequestParams params,
            final ResponseCallback<? extends JSONObject> callback)
    {
        final String key = nextKey();
        final Request request = new Request(key);
        requestMap.put(key, request);
        request.future = executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // These defaults mean "no answer": status 0 and empty text reach onFailure when
                // the connection fails.
                int status = 0;
                String text = "";
                boolean connected = false;
                try
                {
                    HttpURLConnection conn = send(request, method, url, params);
                    status = conn.getResponseCode();
                    // connected becomes true only once a status line was read, so it means the
                    // server answered even if readText then fails and leaves text empty.
                    connected = true;
                    text = readText(conn);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                // The cache path is computed only for requests that set KEY_NEED_CACHE to
                // Boolean.TRUE.
                String cacheFile = params != null && params.isCacheNeeded() ? cachePath(method, url, params) : null;
                if (cacheFile != null)
                {
                    // Only a 200 reply with Code 0 is written, so the cache holds successful
                    // replies only.
                    if (connected && status == 200 && isSuccess(text))
                    {
                        CacheUtils.writeCache(text, cacheFile);
                    }
                    else if (!connected)
                    {
                        // 网络不通时用缓存的响应作答
                        String cached = CacheUtils.readCache(cacheFile);
                        // An empty or missing cache entry leaves status 0 and empty text, so the
                        // caller still sees a connection failure.
                        if (!TextUtils.isEmpty(cached))
                        {
                            // The cached reply is reported as status 200 so that the success check
                            // below accepts it like a live reply.
                            status = 200;
                            text = cached;
                        }
                    }
                }
                final int statusCode = status;
                final String responseText = text;
                deliver(key, request, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A dead owner gets neither onSuccess nor onFailure, and the reply is not
                        // even parsed.
                        if (!callback.isOwnerAlive())
                        {
                            return;
                        }
                        // Only status 200 is parsed. A missing Code reads as -1, so for example
                        // {"Desc":"x"} with status 200 ends in onFailure(200, text).
                        JSONObject json = statusCode == 200 ? parse(responseText) : null;
                        if (json != null && json.optInt("Code", -1) == 0)
                        {
                            deliverSuccess(callback, json);
                        }
                        else
                        {
                            callback.onFailure(statusCode, responseText);
                        }
                    }
                });
            }
        });
        return key;
    }

    /**
     * Lets the wildcard-typed callback receive the parsed object as its T; the cast is not checked
     * at run time.
     */
    @SuppressWarnings("unchecked")
    private static <T extends JSONObject> void deliverSuccess(ResponseCallback<T> callback, JSONObject json)
    {
        callback.onSuccess((T) json);
    }

    /**
     * 在主线程执行结果，已取消的请求不再回调
     */
    private static void deliver(final String key, final Request request, final Runnable result)
    {
        // The key is removed on the main thread whether or not the request was cancelled, so
        // requestMap holds only requests whose result has not been handled yet.
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                requestMap.remove(key);
                if (!request.isCancelled())
                {
                    result.run();
                }
            }
        });
    }

    /**
     * Any parse failure returns null, which callers treat as not successful.
     */
    private static JSONObject parse(String text)
    {
        try
        {
            return new JSONObject(text);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Uses the same Code == 0 rule as the main-thread check, so exactly the replies that would
     * succeed get cached.
     */
    private static boolean isSuccess(String text)
    {
        JSONObject json = parse(text);
        return json != null && json.optInt("Code", -1) == 0;
    }

    private HttpURLConnection open(Request request, String method, String address) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        // The connection is stored before it is used, so cancel can disconnect it from another
        // thread.
        request.connection = conn;
        conn.setRequestMethod(method);
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(timeout);
        conn.setRequestProperty("Accept", "application/json");
        if (!TextUtils.isEmpty(areaCode))
        {
            conn.setRequestProperty("AreaCode", areaCode);
        }
        // This catches a cancel that ran before the connection was stored, when cancel had nothing
        // to disconnect.
        if (request.isCancelled())
        {
            throw new IOException("cancelled");
        }
        return conn;
    }

    /**
     * GET的字段放在地址上；POST依次为：请求体（JSON，字段放在地址上）、带文件的multipart、普通表单
     */
    private HttpURLConnection send(Request request, String method, String url, RequestParams params)
            throws IOException
    {
        // Fields go into the query string for GET and for POST with a body. For example, address
        // a?x=1 plus query b=2 gives a?x=1&b=2.
        String address = ApiUrls.absolute(url);
        Map<String, Object> fields = params == null ? null : params.getFields();
        boolean hasBody = params != null && params.getBody() != null;
        boolean hasFiles = params != null && !params.getFiles().isEmpty();
        if ("GET".equals(method) || hasBody)
        {
            String query = encodeForm(fields);
            if (query.length() > 0)
            {
                address += (address.contains("?") ? "&" : "?") + query;
            }
        }
        // The connection is opened only after the final address is built, because open takes the
        // address as it stands.
        HttpURLConnection conn = open(request, method, address);
        if ("POST".equals(method))
        {
            conn.setDoOutput(true);
            byte[] data;
            // The body wins over files, and files win over plain fields; a POST with a body
            // therefore sends no files.
            if (hasBody)
            {
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The body is sent as String.valueOf(body) encoded in UTF-8, so a null-safe string
                // is not needed here because hasBody already excludes null.
                data = String.valueOf(params.getBody()).getBytes(UTF8);
            }
            else if (hasFiles)
            {
                // The boundary is derived from the current time in milliseconds.
                String boundary = "----mz" + System.currentTimeMillis();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                data = encodeMultipart(fields, params.getFiles(), boundary);
            }
            else
            {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                data = encodeForm(fields).getBytes(UTF8);
            }
            // The whole body is built in memory first, so its length is known and can be declared
            // up front.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try
            {
                out.write(data);
            }
            finally
            {
                out.close();
            }
        }
        return conn;
    }

    /**
     * Returns an empty string for null or empty fields, which is why callers test its length. Both
     * names and values are URL-encoded, so ids[0]=5 becomes ids%5B0%5D=5.
     */
    private static String encodeForm(Map<String, Object> fields) throws UnsupportedEncodingException
    {
        StringBuilder sb = new StringBuilder();
        if (fields != null)
        {
            for (Map.Entry<String, Object> entry : fields.entrySet())
            {
                for (String[] pair : flatten(entry.getKey(), entry.getValue()))
                {
                    if (sb.length() > 0)
                    {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(pair[0], UTF8)).append('=').append(URLEncoder.encode(pair[1], UTF8));
                }
            }
        }
        return sb.toString();
    }

    /**
     * List按 key[0]、key[1]... 展开，null不发送
     */
    private static List<String[]> flatten(String key, Object value)
    {
        // List items keep their own index, so ["a", null, "c"] under key k gives k[0]=a and
        // k[2]=c. A null value gives no pairs at all.
        List<String[]> pairs = new java.util.ArrayList<String[]>();
        if (value instanceof List)
        {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i) != null)
                {
                    pairs.add(new String[] { key + "[" + i + "]", String.valueOf(list.get(i)) });
                }
            }
        }
        else if (value != null)
        {
            pairs.add(new String[] { key, String.valueOf(value) });
        }
        return pairs;
    }

    private byte[] encodeMultipart(Map<String, Object> fields, Map<String, RequestParams.FilePart> files,
            String boundary) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Text fields come before files, each framed by the boundary, and the final --boundary--
        // closes the body. Field and file names are inserted as given.
        for (Map.Entry<String, Object> entry : fields.entrySet())
        {
            for (String[] pair : flatten(entry.getKey(), entry.getValue()))
            {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0] + "\"\r\n\r\n"
                        + pair[1] + "\r\n").getBytes(UTF8));
            }
        }
        for (Map.Entry<String, RequestParams.FilePart> entry : files.entrySet())
        {
            RequestParams.FilePart part = entry.getValue();
            String type = TextUtils.isEmpty(part.contentType) ? fileContentType : part.contentType;
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + part.file.getName() + "\"\r\nContent-Type: " + type + "\r\n\r\n")
                    .getBytes(UTF8));
            // The whole file is copied into memory, so upload size is bounded by available heap.
            InputStream in = new FileInputStream(part.file);
            try
            {
                copy(in, out);
            }
            finally
            {
                in.close();
            }
            out.write("\r\n".getBytes(UTF8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
        return out.toByteArray();
    }

    private static String readText(HttpURLConnection conn) throws IOException
    {
        // For status 400 and up the body is read from the error stream, which can be null; in that
        // case the text is empty.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null)
        {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            copy(in, out);
        }
        finally
        {
            in.close();
        }
        // The reply is always decoded as UTF-8, whatever charset the server declares.
        return out.toString(UTF8);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException
    {
        // Neither stream is closed here; every caller closes its own streams.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, n);
        }
    }

    /**
     * 缓存文件名：当前用户、方法、地址和字段的MD5
     */
    private static String cachePath(String method, String url, RequestParams params)
    {
        // The key joins method, url and the fields' toString. Because fields keep insertion order,
        // the same fields put in a different order map to a different cache file.
        String key = method + " " + url + " " + params.getFields().toString();
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest(key.getBytes(UTF8)))
            {
                sb.append(String.format("%02x", b));
            }
            return CacheUtils.getCachePrefix() + "http_" + sb;
        }
        catch (Exception e)
        {
            // If MD5 is unavailable, the file name falls back to the hex form of the key's
            // hashCode.
            return CacheUtils.getCachePrefix() + "http_" + Integer.toHexString(key.hashCode());
        }
    }
}
