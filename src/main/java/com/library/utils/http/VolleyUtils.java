/*
 * Sends GET and POST requests through one shared Volley queue and turns each JSON reply into a
 * BaseResponse subclass. get and post both go through request, which reports loading, builds a
 * GsonRequest with form-encoded parameters and hands it to the queue. A parsed reply goes to
 * httpSuccess, which checks the error code in the body; a transport failure goes to httpError,
 * which picks a toast message. init must run before the first request.
 */
package com.library.utils.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.library.utils.AndroidUtils;
import com.library.utils.DebugUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 简单封装Volley
 */

public class VolleyUtils {
  // 设置超时和重连
  private static final int TIME_OUT = 30 * 1000;
  /**
   * Null until init runs; a request made before then throws inside request's try and ends in the
   * failure toast, with fail never called.
   */
  private static RequestQueue mRequestQueue = null;

  /**
   * 初始化请求队列（在程序启动时调用）
   *
   * @param context 应用全局环境
   */
  public static void init(Context context) {
    mRequestQueue = Volley.newRequestQueue(context);
  }

  /**
   * GET 请求
   *
   * @param url      接口地址
   * @param params   接口参数
   * @param callBack Json数据转换完成后的回调
   * @param clazz    Json数据转换的Class
   */
  public static <T extends BaseResponse> void get(String url, final Map<String, String> params
      , VolleyCallBack<T> callBack, Class<T> clazz) {
    // Parameters become the query string, so url with {a=1} becomes url?a=1& with the trailing
    // separator kept.
    request(Request.Method.GET, url + "?" + new String(getHttpBody(params)), params, callBack, clazz);
  }

  /**
   * POST 请求
   *
   * @param url      接口地址
   * @param params   接口参数
   * @param callBack Json数据转换完成后的回调
   * @param clazz    Json数据转换的Class
   */
  public static <T extends BaseResponse> void post(String url, final Map<String, String> params
      , VolleyCallBack<T> callBack, Class<T> clazz) {
    request(Request.Method.POST, url, params, callBack, clazz);
  }

  private static <T extends BaseResponse> void request(int method, String url, final Map<String, String> params
      , final VolleyCallBack<T> callBack, Class<T> clazz) {

    try {
      // 回调开始
      callBack.loading();

      // With a 30 s timeout, one retry and multiplier 1.0, Volley's policy lets the retry wait 60
      // s. Caching is off below, so the one-day entry from CustomHttpHeaderParser is never stored.
      GsonRequest<T> gsonRequest = new GsonRequest<T>(method, url, clazz,
          new Response.Listener<T>() {

            @Override
            public void onResponse(T t) {
              httpSuccess(t, callBack);
            }
          },
          new Response.ErrorListener() {

            // Transport failures report code 0; httpSuccess treats a server code of 0 as success,
            // so a fail(0) never stands for a server-side error.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
              // 回调失败
              callBack.fail(0);

              httpError(volleyError);
            }

          }) {
        @Override
        public byte[] getBody() throws AuthFailureError {
          // Parameters go in the body; a GET sends no body, so get also adds them to the URL.
          return getHttpBody(params);
        }
      };

      // 缓存标签
      gsonRequest.setShouldCache(false);

      // 设置超时和重连
      gsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 1, 1.0f));

      // 请求放入请求队列
      mRequestQueue.add(gsonRequest);
    } catch (Exception e) {
      AndroidUtils.toast("获取数据失败");
      DebugUtils.logException(e);
    }

  }

  /**
   * 设置HTTP的body
   *
   * @param params
   */
  private static byte[] getHttpBody(Map<String, String> params) {
    byte[] body = null;

    try {
      StringBuilder encodedParams = new StringBuilder();
      // Each pair becomes key=encoded value followed by &, so {a="x y", b=null} yields a=x+y&b=&,
      // a null value giving an empty value.
      for (Map.Entry<String, String> entry : params.entrySet()) {
        encodedParams.append(entry.getKey()).append("=");

        if (entry.getValue() != null) {
          encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        } else {
          encodedParams.append("");
        }

        encodedParams.append("&");
      }

      body = encodedParams.toString().getBytes();
    } catch (UnsupportedEncodingException e1) {
    }

    return body;
  }


  /**
   * 请求成功
   */
  private static <T extends BaseResponse> void httpSuccess(T t, final VolleyCallBack<T> callBack) {
    // An error_code of 0 is the only success; any other code is handed to fail and its error_msg
    // is toasted.
    if (t.getError_code() == 0) {
      // 返回请求数据
      callBack.succeed(t);
    } else {
      // 回调失败
      callBack.fail(t.getError_code());
      AndroidUtils.toast(t.getError_msg()); // 提示
    }
  }

  /**
   * 请求出错
   */
  private static void httpError(VolleyError volleyError) {
    String info = null;

    // Timeout is tested first. In Volley, NoConnectionError is a NetworkError subclass, so both
    // share one message, and anything unmatched gets the generic disconnect message.
    if (volleyError instanceof TimeoutError) {
      info = "请求超时，请重新连接";
    } else if (volleyError instanceof NetworkError || volleyError instanceof NoConnectionError) {
      info = "网络连接失败，请稍后再试";
    } else if (volleyError instanceof ServerError || volleyError instanceof AuthFailureError) {
      info = "连接服务器失败";
    } else {
      info = "与服务器断开连接";
    }

    AndroidUtils.toast(info); // 提示

    DebugUtils.logVolley("VolleyError:" + volleyError.toString());
  }

}
