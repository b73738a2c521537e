/*
 * Stand-in for the Baidu map SDK, which this repository does not ship: only the members the app
 * calls. The SDK checks its key with Baidu's server; this stand-in refuses every key.
 */
package com.baidu.mapapi.search;

/**
 * A search result the app's listener receives but never reads.
 */
public class MKBusLineResult {
}
