package com.library.utils.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.library.utils.DebugUtils;
import com.library.utils.JSONUtils;

import java.io.UnsupportedEncodingException;

/**
 * Volley request that decodes the body as JSON into clazz through JSONUtils and hands the result
 * to listener.
 */
public class GsonRequest<T> extends Request<T> {
  private final Response.Listener<T> listener;
  private final Class<T> clazz;


  /**
   * Creates a new request with the given method.
   *
   * @param method        the request {@link Method} to use
   * @param url           URL to fetch the string at
   * @param clazz         请求返回的数据实体
   * @param listener      Listener to receive the parsed response
   * @param errorListener Error listener, or null to ignore errors
   */
  public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                     Response.ErrorListener errorListener) {
    super(method, url, errorListener);
    this.listener = listener;
    this.clazz = clazz;
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    Response<T> result;

    try {
      // The charset comes from the Content-Type header. Volley's parser uses ISO-8859-1 when none
      // is given.
      String jsonString =
          new String(response.data, HttpHeaderParser.parseCharset(response.headers));

      DebugUtils.logVolley("请求结果 ---> " + jsonString);

      T entity = JSONUtils.Json2Object(jsonString, clazz);

      // The cache entry carries the fixed one-day expiry, not the server's.
      result = Response.success(entity, CustomHttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      DebugUtils.logException(e);

      // Only an unsupported charset is turned into a ParseError here.
      result = Response.error(new ParseError(e));
    }

    return result;
  }

  @Override
  protected void deliverResponse(T t) {
    // Runs on Volley's delivery thread, which is the main thread by default.
    listener.onResponse(t);
  }
}
