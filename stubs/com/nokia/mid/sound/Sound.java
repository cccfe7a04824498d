/*
 * Stand-in for the Nokia UI API's tone player, which no package registry serves. It keeps only
 * the state that its callers read (play makes it playing, stop stopped) and makes no noise.
 */
package com.nokia.mid.sound;

public class Sound {
	public static final int SOUND_PLAYING = 0;
	private static final int STOPPED = 1;

	private int state = STOPPED;

	public Sound(byte[] data, int type) {
	}

	/**
	 * The gain is dropped here, while Nokia's Sound sets the volume.
	 */
	public void setGain(int gain) {
	}

	public void play(int loop) {
		state = SOUND_PLAYING;
	}

	public void stop() {
		state = STOPPED;
	}

	public int getState() {
		return state;
	}
}
