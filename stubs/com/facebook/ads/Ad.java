// A stand-in for the ad service's SDK: no ad network is reachable here, so no ad ever loads.
package com.facebook.ads;

/** An ad, as the listener's callbacks hand it on. */
public interface Ad {
}
