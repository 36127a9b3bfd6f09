package app.callback;

/**
 * Adds nothing to ResultCallback; it only gives that contract its own type.
 */
public interface PlainCallback extends ResultCallback {
}
