/*
 * Declares one callback that gets a response as a single String argument.
 */
package com.torromex.interfaces;

public interface RedeemFace {
    public void onRedeem(String response);
}
