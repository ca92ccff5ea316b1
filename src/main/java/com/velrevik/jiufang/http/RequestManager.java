/*
 * Declares an empty public class; it has no fields or methods.
 */
package com.velrevik.jiufang.http;

public class RequestManager {
}
