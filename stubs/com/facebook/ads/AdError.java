// A stand-in for the ad service's SDK: no ad network is reachable here, so no ad ever loads.
package com.facebook.ads;

/** The error that a failed load hands to the listener. */
public class AdError {
}
