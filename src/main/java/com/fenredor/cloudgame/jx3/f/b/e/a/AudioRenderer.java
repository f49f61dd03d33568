package com.fenredor.cloudgame.jx3.f.b.e.a;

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
