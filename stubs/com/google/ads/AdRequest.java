/*
 * Stand-in for the ad service's request (com.google.ads.AdRequest), with the one member that the
 * app calls.
 */
package com.google.ads;

public class AdRequest {

    private boolean testing;

    public void setTesting(boolean testing) {
        this.testing = testing;
    }
}
