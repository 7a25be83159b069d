/*
 * Stand-in for the ad service's request (com.google.ads.AdRequest), with the one member that the
 * app calls. No ad service is asked, so the test-ads setting has nothing to change.
 */
package com.google.ads;

public class AdRequest {

    public void setTesting(boolean testing) {
    }
}
