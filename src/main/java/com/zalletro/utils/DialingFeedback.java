/*
 * Gives feedback for each key press. resume fetches the vibrator and creates a ToneGenerator at
 * volume 80. giveFeedback vibrates for 30 ms, then plays the tone for 150 ms. pause frees the
 * generator. Both are null-checked, so before resume neither tone nor vibration happens, and after
 * pause only the vibration does.
 */
package com.zalletro.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * A key's tone and a short vibration. Tones play on the call's stream while in a call, else on
 * the DTMF stream. resume() before use; pause() releases the tone generator.
 */
public class DialingFeedback {
    private static final int TONE_MS = 150;
    private static final int VIBRATE_MS = 30;
    private final Activity context;
    private final boolean inCall;
    private ToneGenerator toneGenerator;
    private Vibrator vibrator;

    public DialingFeedback(Activity context, boolean inCall) {
        this.context = context;
        this.inCall = inCall;
    }

    public void resume() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Creates the generator only once, so calling resume again without pause keeps the
        // existing one.
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(inCall ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_DTMF, 80);
        }
    }

    public void pause() {
        if (toneGenerator != null) {
            toneGenerator.release();
            // Set to null so that a later resume builds a new generator and giveFeedback skips the
            // tone in the meantime.
            toneGenerator = null;
        }
    }

    /** tone is ToneGenerator's DTMF tone: TONE_DTMF_0 to 9, TONE_DTMF_S (10) or TONE_DTMF_P (11). */
    public void giveFeedback(int tone) {
        hapticFeedback();
        if (toneGenerator != null) {
            toneGenerator.startTone(tone, TONE_MS);
        }
    }

    public void hapticFeedback() {
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_MS);
        }
    }
}
