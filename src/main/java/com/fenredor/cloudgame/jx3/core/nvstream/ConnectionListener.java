/*
 * Callback set for a stream connection: progress and failure of each setup stage, the start and
 * end of the connection, status and state changes, and controller rumble strengths.
 */
package com.fenredor.cloudgame.jx3.core.nvstream;

/**
 * Told by FenredorCloudGameBridge how the stream connection goes.
 */
public interface ConnectionListener {

    void stageStarting(String stage);

    void stageComplete(String stage);

    void stageFailed(String stage, long errorCode);

    void connectionStarted();

    void connectionTerminated(long errorCode);

    void connectionStatusUpdate(int connectionStatus);

    void connectionStateUpdate(int connectionState);

    void rumble(short controllerNumber, short lowFreqMotor, short highFreqMotor);
}
