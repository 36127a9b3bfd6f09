package lib.app.core.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads text aloud with Android's TextToSpeech, one sentence at a time, so that a pause can go on
 * later from the sentence it stopped in.
 */
public class VoiceReader {

    private final TextToSpeech tts;
    private boolean ready;
    private final List<String> sentences = new ArrayList<>();
    private int index;
    /** Bumped on every stop, so callbacks of utterances spoken before it are ignored. */
    private int generation;
    private boolean started;
    private boolean speaking;
    private boolean completed;

    public VoiceReader(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                onEngineReady(status == TextToSpeech.SUCCESS);
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                onSentenceDone(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                onSentenceDone(utteranceId);
            }
        });
    }

    private synchronized void onEngineReady(boolean success) {
        ready = success;
        if (ready) {
            tts.setLanguage(Locale.CHINESE);
            if (speaking) {
                speakCurrent();
            }
        }
    }

    private synchronized void onSentenceDone(String utteranceId) {
        if (!speaking || !utteranceId.equals(generation + ":" + index)) {
            return;
        }
        index++;
        if (index < sentences.size()) {
            speakCurrent();
        } else {
            speaking = false;
            completed = true;
        }
    }

    private void speakCurrent() {
        tts.speak(sentences.get(index), TextToSpeech.QUEUE_FLUSH, null, generation + ":" + index);
    }

    /**
     * Splits the text into sentences after 。！？!?；; and line ends, to be read from the first.
     */
    public synchronized void setContent(String content) {
        pause();
        sentences.clear();
        if (content != null) {
            for (String sentence : content.split("(?<=[。！？!?；;\\n])")) {
                if (!sentence.trim().isEmpty()) {
                    sentences.add(sentence.trim());
                }
            }
        }
        index = 0;
        started = false;
        completed = false;
    }

    public synchronized void start() {
        started = true;
        resume();
    }

    public synchronized void pause() {
        speaking = false;
        generation++;
        tts.stop();
    }

    /**
     * Goes on from the sentence the pause stopped in; with nothing left to read, reading is complete.
     */
    public synchronized void resume() {
        if (index >= sentences.size()) {
            speaking = false;
            completed = true;
            return;
        }
        speaking = true;
        if (ready) {
            speakCurrent();
        }
    }

    public synchronized void stop() {
        pause();
        index = 0;
        started = false;
        completed = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean isSpeaking() {
        return speaking;
    }

    public synchronized boolean isCompleted() {
        return completed;
    }

    public synchronized void release() {
        stop();
        tts.shutdown();
    }
}
