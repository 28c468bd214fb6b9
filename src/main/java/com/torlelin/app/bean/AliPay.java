/*
 * Empty type with no fields or methods; it carries no data.
 */
package com.torlelin.app.bean;

public class AliPay {
}
