/*
 * Reports failure with a message; the callbacks here extend it.
 */
package app.callback;

public interface ResultCallback {
    void onFailure(String failureMessage);
}
