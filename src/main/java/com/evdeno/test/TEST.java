/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.evdeno.test;

public class TEST {
}
