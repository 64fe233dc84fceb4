// Stand-in for the Facebook SDK 3.x (com.facebook.SessionState): no registry serves the SDK.
// Only the states and checks the app uses.
package com.facebook;

/**
 * This enum lacks the SDK's OPENING, OPENED_TOKEN_UPDATED and CLOSED_LOGIN_FAILED states.
 */
public enum SessionState {
    CREATED,
    CREATED_TOKEN_LOADED,
    OPENED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
