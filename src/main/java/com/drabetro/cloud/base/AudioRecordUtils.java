package com.drabetro.cloud.base;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Records AMR audio in segments, so that recording can pause and resume. The segments are joined
 * into bestFile when recording stops or the recording is played.
 */
public class AudioRecordUtils {
    /** AMR files start with this header; joined segments keep only the first one. */
    private static final int AMR_HEADER_LENGTH = 6;
    public File bestFile;
    private final File dir;
    private final List<File> segments = new ArrayList<>();
    private MediaRecorder recorder;
    /** Whether the recording runs as its caller sees it; onDestroy may have released the recorder. */
    private boolean running;

    public AudioRecordUtils(Context context) {
        dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        bestFile = new File(dir, "record.amr");
    }

    /** Starts a new recording, dropping the segments and the file of the last one; false when the recorder could not start. */
    public boolean start() {
        releaseRecorder();
        for (File f : segments) {
            f.delete();
        }
        segments.clear();
        bestFile.delete();
        running = startSegment();
        return running;
    }

    /** Pauses a running recording, or resumes a paused one; false when the recorder could not resume. */
    public boolean onPause() {
        if (running) {
            stopSegment();
            running = false;
            return true;
        }
        running = startSegment();
        return running;
    }

    /** Ends the recording and joins its segments into bestFile. */
    public void stop() {
        stopSegment();
        joinSegments();
    }

    /** Joins what was recorded so far for playing; null when nothing was recorded. */
    public File onPauseToPlay() {
        joinSegments();
        return bestFile.exists() ? bestFile : null;
    }

    public void onDestroy() {
        releaseRecorder();
    }

    private boolean startSegment() {
        File segment = new File(dir, "record_" + segments.size() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(segment.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
            segments.add(segment);
            return true;
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            return false;
        }
    }

    private void stopSegment() {
        if (recorder == null) {
            return;
        }
        boolean failed = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop right after start fails and leaves an empty segment, which is dropped
            failed = true;
        }
        releaseRecorder();
        if (failed) {
            segments.remove(segments.size() - 1).delete();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void joinSegments() {
        if (segments.isEmpty()) {
            return;
        }
        byte[] buffer = new byte[8192];
        try (OutputStream out = new FileOutputStream(bestFile)) {
            for (int i = 0; i < segments.size(); i++) {
                try (InputStream in = new FileInputStream(segments.get(i))) {
                    if (i > 0) {
                        in.skip(AMR_HEADER_LENGTH);
                    }
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            bestFile.delete();
        }
    }
}
