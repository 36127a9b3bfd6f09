// Stand-in for iFlytek's SpeechRecognizer: there is no speech engine here, so each listening ends at once with an error.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {
    private static final int ERROR_NO_ENGINE = 21001;

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    public int startListening(RecognizerListener listener) {
        listener.onBeginOfSpeech();
        listener.onEndOfSpeech();
        listener.onError(new SpeechError(ERROR_NO_ENGINE, "no speech engine"));
        return ERROR_NO_ENGINE;
    }

    public boolean destroy() {
        return true;
    }
}
