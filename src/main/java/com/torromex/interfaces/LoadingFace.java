/*
 * Declares four callbacks with no arguments. Each reports one loading outcome and returns nothing.
 */
package com.torromex.interfaces;

public interface LoadingFace {
    public void onLoadingSuccess();

    public void onLoadingNetworkFailed();

    public void onLoadingParsingFailed();

    void onNotOnline();

}//interface end
