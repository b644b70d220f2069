package com.torromex.interfaces;

// callback that delivers the login response
public interface LoginFace {
    /**
     * Receives the response as a plain String rather than a model object.
     */
    public void onResponse(String response);
}
