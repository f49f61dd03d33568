/*
 * Feeds the stream's compressed units to a MediaCodec decoder that renders onto the surface given
 * at construction. setup picks the codec from the format bits and configures it, start and stop
 * drive it, and cleanup releases it; setup must succeed before start or submitDecodeUnit.
 * submitDecodeUnit queues one unit per call, then drains every output already decoded, rendering
 * each to the surface.
 */
package com.fenredor.cloudgame.jx3.binding.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.SurfaceHolder;

import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3.core.nvstream.av.video.VideoRenderer;

import java.nio.ByteBuffer;

/**
 * Decodes the stream's video (H.265 or H.264, as the game screen asked the stream for) with the
 * device's decoder onto the game screen's surface.
 */
public class StreamVideoRenderer implements VideoRenderer {
    private static final String TAG = "StreamVideoRenderer";
    /**
     * Waits up to 10 ms (10000 µs) for a free input buffer before giving up on the unit.
     */
    private static final long INPUT_WAIT_US = 10000;

    private final SurfaceHolder surfaceHolder;
    private final int videoFormat;
    /**
     * Reused for every output dequeue; only the returned index is used here.
     */
    private final MediaCodec.BufferInfo outputInfo = new MediaCodec.BufferInfo();
    private MediaCodec decoder;

    public StreamVideoRenderer(SurfaceHolder surfaceHolder, int videoFormat) {
        this.surfaceHolder = surfaceHolder;
        this.videoFormat = videoFormat;
    }

    @Override
    public int setup(int width, int height, int redrawRate, int drFlags) {
        // Any format with the H.265 bit set picks HEVC; everything else is treated as H.264.
        String mimeType = (videoFormat & FenredorCloudGameBridge.VIDEO_FORMAT_MASK_H265) != 0 ? "video/hevc" : "video/avc";
        try {
            decoder = MediaCodec.createDecoderByType(mimeType);
            MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, redrawRate);
            // Binds the holder's current surface as the render target; no crypto and no flags make
            // a plain decoder.
            decoder.configure(format, surfaceHolder.getSurface(), null, 0);
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "no decoder for " + mimeType, e);
            return -1;
        }
    }

    @Override
    public void start() {
        decoder.start();
    }

    @Override
    public void stop() {
        if (decoder != null) {
            decoder.stop();
        }
    }

    /**
     * Parameter sets go in as codec config. A full decoder asks the stream for a new key frame.
     */
    @Override
    public int submitDecodeUnit(byte[] decodeUnitData, int decodeUnitLength, int decodeUnitType, int frameNumber,
                                long receiveTimeMs) {
        // No free input buffer within 10 ms drops this unit and asks the stream for a fresh key
        // frame, since later frames would depend on the one lost.
        int index = decoder.dequeueInputBuffer(INPUT_WAIT_US);
        if (index < 0) {
            return FenredorCloudGameBridge.DR_NEED_IDR;
        }
        ByteBuffer buffer = decoder.getInputBuffer(index);
        buffer.clear();
        buffer.put(decodeUnitData, 0, decodeUnitLength);
        // Only picture data goes in as frame data; every other unit type is flagged as codec
        // config.
        int flags = decodeUnitType == FenredorCloudGameBridge.BUFFER_TYPE_PICDATA ? 0 : MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
        // Receive time in ms becomes the presentation time in µs: 1234 ms turns into 1234000.
        decoder.queueInputBuffer(index, 0, decodeUnitLength, receiveTimeMs * 1000, flags);
        int output;
        // A zero timeout takes only outputs already decoded; negative results, such as try-later
        // or format changes, end the loop. Each output is released with render true, so it is
        // shown right away.
        while ((output = decoder.dequeueOutputBuffer(outputInfo, 0)) >= 0) {
            decoder.releaseOutputBuffer(output, true);
        }
        return FenredorCloudGameBridge.DR_OK;
    }

    @Override
    public void cleanup() {
        if (decoder != null) {
            decoder.release();
            // Nulled so later stop and cleanup calls do nothing.
            decoder = null;
        }
    }
}
