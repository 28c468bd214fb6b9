package com.library.utils.http;

/**
 * Every hook is empty, so subclasses override only the ones they need.
 */
public abstract class VolleyCallBack<T> {

  /**
   * 请求开始
   */
  public void loading() {

  }

  /**
   * 请求成功
   *
   * @param response
   */
  public void succeed(T response) {

  }

  /**
   * 请求失败
   *
   * @param errorCode
   */
  public void fail(int errorCode) {

  }


}
