/*
 * Stand-in for the Baidu map SDK, which this repository does not ship: only the members the app
 * calls. The SDK checks its key with Baidu's server; this stand-in refuses every key.
 */
package com.baidu.location;

/**
 * A location fix of the SDK's location service. The app only keeps a reference to one.
 */
public class BDLocation {
}
