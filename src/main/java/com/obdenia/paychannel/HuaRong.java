/*
 * Declares an empty public class with no fields or methods.
 */
package com.obdenia.paychannel;

public class HuaRong {
}
