package app.utils;

import java.util.regex.Pattern;

public class PatternUtils {

    /** A link with a scheme, e.g. http://, https://, ftp:// or file://. */
    public static final Pattern URL_PATTERN = Pattern.compile(
            "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
}
