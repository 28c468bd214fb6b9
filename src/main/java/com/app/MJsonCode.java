/*
 * Integer result codes kept as public constants: 0 for success, -1 for unknown, 20000 and 20001
 * for result errors, codes from 10001 upward for system states, and 101 to 103 for syntax, null
 * and empty errors.
 */
package com.app;

public class MJsonCode {

	// 成功
	public static final int JSON_CODE_RESULT_SUCCESS = 0;
	// 未知
	public static final int JSON_CODE_RESULT_UNKNOW = -1;
	// 出错
	public static final int JSON_CODE_RESULT_ERROR = 20000;
	public static final int JSON_CODE_RESULT_EXIST = 20001;

	// 不存在
	public static final int JSON_CODE_SYSTEM_NOTEXIST = 10002;
	// 不支持
	public static final int JSON_CODE_SYSTEM_NOTSUPPORT = 10003;
	// 不可用
	public static final int JSON_CODE_SYSTEM_NOTUSEFULL = 10001;
	// 语法
	public static final int JSON_CODE_ERROR_SYNTAX = 101;
	public static final int JSON_CODE_ERROR_NULL = 102;
	public static final int JSON_CODE_ERROR_EMPTY = 103;
}
