/*
 * Implements the stream's audio sink with a single AudioTrack: setup builds it from the channel
 * layout, start and stop play and pause it, playSample writes each block of samples, and cleanup
 * releases it. setup must come first, since start and playSample use the track it creates.
 */
package com.fenredor.cloudgame.jx3.binding.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3.core.nvstream.av.audio.AudioRenderer;

/**
 * Plays the stream's sound: 16-bit samples at 48 kHz, stereo or 5.1 as the stream sets up.
 */
public class StreamAudioRenderer implements AudioRenderer {
    private static final int SAMPLE_RATE = 48000;

    private AudioTrack track;

    @Override
    public int setup(int audioConfiguration) {
        // Any configuration other than 5.1 falls back to stereo.
        int channels = audioConfiguration == FenredorCloudGameBridge.AUDIO_CONFIGURATION_51_SURROUND
                ? AudioFormat.CHANNEL_OUT_5POINT1 : AudioFormat.CHANNEL_OUT_STEREO;
        try {
            // The buffer is the system minimum but never below 4096 bytes; if the minimum query
            // returns a negative error code, the 4096 floor is used.
            int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, channels, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, channels, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(bufferSize, 4096), AudioTrack.MODE_STREAM);
            return 0;
        } catch (Exception e) {
            Log.e("StreamAudioRenderer", "no audio track", e);
            // -1 tells the caller setup failed, and track stays null.
            return -1;
        }
    }

    @Override
    public void start() {
        track.play();
    }

    @Override
    public void stop() {
        if (track != null) {
            track.pause();
            // flush drops queued samples so a later start doesn't play stale sound.
            track.flush();
        }
    }

    @Override
    public void playSample(short[] sampleData) {
        // In MODE_STREAM this write blocks until the track has taken the whole array.
        track.write(sampleData, 0, sampleData.length);
    }

    @Override
    public void cleanup() {
        if (track != null) {
            track.release();
            // Nulled so repeated stop or cleanup calls do nothing.
            track = null;
        }
    }
}
