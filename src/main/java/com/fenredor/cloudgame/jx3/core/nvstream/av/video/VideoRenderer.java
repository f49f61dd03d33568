/*
 * Contract for the video sink: setup with size and rate, start, then one submitDecodeUnit per
 * compressed unit, whose return code tells the stream whether a key frame is needed; stop and
 * cleanup end it.
 */
package com.fenredor.cloudgame.jx3.core.nvstream.av.video;

/**
 * Decodes and shows the stream's video that FenredorCloudGameBridge hands on.
 */
public interface VideoRenderer {

    int setup(int width, int height, int redrawRate, int drFlags);

    void start();

    void stop();

    int submitDecodeUnit(byte[] decodeUnitData, int decodeUnitLength, int decodeUnitType,
                         int frameNumber, long receiveTimeMs);

    void cleanup();
}
