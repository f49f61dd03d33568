/*
 * Sends a "device.heartbeat" JSON message with the current role from a background thread and
 * tracks a session id across pause and resume. start creates the thread once and resumes beating,
 * and stop pauses and interrupts it. The thread wakes every sleep interval and sends only when the
 * heartbeat is started and beating and more than the beat interval has passed since the last send.
 * resumeBeating keeps the session id unless there is none yet or the pause outlasted the session
 * duration. A sender must be set through setMessageSender before beating starts.
 */
package com.fenredor.data.client.whalesdk.impl;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.RoleInfo;
import com.fenredor.data.client.whalesdk.impl.utils.JSONUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Heartbeat implements Runnable {
	private static final String HEARTBEAT_THREAD = "Heartbeat_Thread";
	private static final int DEFAULT_BEAT_DURATION_SECONDS = 60;
	private static final int DEFAULT_SLEEP_DURATION_SECONDS = 5;
	private static final int DEFAULT_SESSION_DURATION_SECONDS = 30;
	private static final Logger logger = new Logger(Heartbeat.class.getName());

	private IWhaleSDK whaleSDK = null;
	private IMessageSender messageSender = null;
	private int sessionDurationSeconds = DEFAULT_SESSION_DURATION_SECONDS;
	private String sessionId = null;

	private Thread workThread = null;
	private boolean started = false;
	private boolean beating = false;
	private long lastHeartbeatTime = 0;
	private long lastPauseTime = 0;
	private int beatDurationSeconds = DEFAULT_BEAT_DURATION_SECONDS;
	private int sleepDurationSeconds = DEFAULT_SLEEP_DURATION_SECONDS;

	public Heartbeat(IWhaleSDK whaleSDK) {
		this.whaleSDK = whaleSDK;
	}

	private boolean isTimeToBeat() {
		long now = System.currentTimeMillis();
		long timeDiff = now - lastHeartbeatTime;
		// lastHeartbeatTime starts at 0, so the first check after start sends at once. After that,
		// with 60 s, a send needs more than 60000 ms since the last one.
		return timeDiff > (getBeatDurationSeconds() * 1000);
	}

	private void sendHeartbeat() throws JSONException {
		RoleInfo roleInfo = whaleSDK.getRole();
		// A null role skips the send and leaves lastHeartbeatTime unchanged, so the next wake
		// tries again.
		if (roleInfo != null) {
			JSONObject receipt = JSONUtil.buildJSONObject("msgType",
					"device.heartbeat", "role", roleInfo);
			// If no sender is set, the resulting exception is not a JSONException; it reaches the
			// outer catch in run and ends the loop.
			messageSender.send(receipt.toString());
			lastHeartbeatTime = System.currentTimeMillis();
		}
	}

	public int getBeatDurationSeconds() {
		return beatDurationSeconds;
	}

	public IMessageSender getMessageSender() {
		return messageSender;
	}

	public int getSessionDurationSeconds() {
		return sessionDurationSeconds;
	}

	public synchronized String getSessionId() {
		return sessionId;
	}

	public int getSleepDurationSeconds() {
		return sleepDurationSeconds;
	}

	public synchronized boolean isBeating() {
		return beating;
	}

	public synchronized void pauseBeating() {
		if (isBeating()) {
			// The pause moment is kept so that resumeBeating can measure how long the session was
			// idle.
			lastPauseTime = System.currentTimeMillis();
			setBeating(false);
		}
	}

	public synchronized void resumeBeating() {
		if (!isBeating()) {
			// With the default 30 s, a pause of 20 s keeps the id and a pause of 45 s gets a new
			// UUID. The first resume always creates one, because the id is null.
			boolean sessionExpired = (getSessionId() == null)
					|| (System.currentTimeMillis() - lastPauseTime) > (getSessionDurationSeconds() * 1000);
			if (sessionExpired) {
				setSessionId(UUID.randomUUID().toString());
			}
			setBeating(true);
		}
	}

	@Override
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				if (started && isBeating() && isTimeToBeat()) {
					try {
						sendHeartbeat();
					} catch (JSONException e) {
						logger.e("error when Heartbeat.sendHeartbeat()", e);
					}
				}
				// Sends happen only at wakes, so with the defaults of 60 s and 5 s the gap between
				// heartbeats is roughly 60 to 65 s.
				Thread.sleep(getSleepDurationSeconds() * 1000);
			}
		}catch (InterruptedException e) {
			// A stop that interrupts the thread while it sleeps lands here and ends run; a later
			// start creates a new thread.
			logger.e("thread[" + HEARTBEAT_THREAD + "] has been interrupted");	
		} catch (Exception e) {
			logger.e("error in thread[" + HEARTBEAT_THREAD + "]", e);
		} 
	}

	public void setBeatDurationSeconds(int beatDurationSeconds) {
		// Non-positive values fall back to the default, so 0 becomes 60; the sleep and session
		// setters below do the same.
		this.beatDurationSeconds = (beatDurationSeconds > 0) ? beatDurationSeconds
				: DEFAULT_BEAT_DURATION_SECONDS;
	}

	public synchronized void setBeating(boolean beating) {
		this.beating = beating;
	}

	public void setMessageSender(IMessageSender messageSender) {
		this.messageSender = messageSender;
	}

	public void setSessionDurationSeconds(int sessionDurationSeconds) {
		this.sessionDurationSeconds = (sessionDurationSeconds > 0) ? sessionDurationSeconds
				: DEFAULT_SESSION_DURATION_SECONDS;
	}

	public synchronized void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSleepDurationSeconds(int sleepDurationSeconds) {
		this.sleepDurationSeconds = (sleepDurationSeconds > 0) ? sleepDurationSeconds
				: DEFAULT_SLEEP_DURATION_SECONDS;
	}

	public synchronized void start() {
		// The started flag ensures only one worker thread exists at a time, however often start is
		// called.
		if (!started) {
			this.workThread = new Thread(this, HEARTBEAT_THREAD);
			this.workThread.start();
			started = true;
		}
		// Runs on every start; it has no effect if the heartbeat is already beating.
		resumeBeating();
	}

	public synchronized void stop() {
		if (started) {
			pauseBeating();
			// Either wakes the thread from sleep with an InterruptedException or sets the flag
			// that the while condition checks.
			workThread.interrupt();
			started = false;
		}
	}
}
