package com.cytero.librarys.views.refresh;

/**
 * State of a pull-to-refresh header or footer.
 */
public enum State {
    NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA
}
