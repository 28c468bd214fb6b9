/*
 * Status fields shared by API responses; they have no setters, so they are only filled through
 * parsing.
 */
package com.library.utils.http;

/**
 * 接口返回的公共部分，error_code 为 0 表示成功
 */
public class BaseResponse {

  private int error_code;
  private String error_msg;

  public int getError_code() {
    return error_code;
  }

  public String getError_msg() {
    return error_msg;
  }
}
