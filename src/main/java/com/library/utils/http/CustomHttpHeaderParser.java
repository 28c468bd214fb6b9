package com.library.utils.http;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 自定义HttpHeaderParser，设置Volley缓存失效时间
 */
public class CustomHttpHeaderParser extends HttpHeaderParser {

  /**
   * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
   */
  private static final long CACHE_TIME = 1000 * 60 * 60 * 24; // 缓存一天


  public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
    // No entry when the server forbids caching (no-cache, no-store): nothing to set.
    if (entry == null) {
      return null;
    }

    long now = System.currentTimeMillis();
    // The server's cache headers are overridden. Soft and hard expiry both fall one day after
    // parsing.
    entry.softTtl = now + CACHE_TIME;
    entry.ttl = entry.softTtl;

    return entry;
  }

}
