/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralteren.easybreakfast.utils;

public class Ntp {
}
