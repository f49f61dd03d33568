/*
 * Contract for the audio sink: setup with the channel configuration, then start, samples, stop and
 * cleanup.
 */
package com.fenredor.cloudgame.jx3.core.nvstream.av.audio;

/**
 * Plays the stream's audio that FenredorCloudGameBridge hands on.
 */
public interface AudioRenderer {

    int setup(int audioConfiguration);

    void start();

    void stop();

    void playSample(short[] sampleData);

    void cleanup();
}
