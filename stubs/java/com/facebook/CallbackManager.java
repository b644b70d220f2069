// Stand-in for the Facebook SDK CallbackManager: the app only creates one; it holds no callbacks.
package com.facebook;

public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
