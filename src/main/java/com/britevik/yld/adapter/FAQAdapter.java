/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.britevik.yld.adapter;

public class FAQAdapter {
}
