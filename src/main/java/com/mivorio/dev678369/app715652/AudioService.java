package com.mivorio.dev678369.app715652;

/**
 * The states that the audio player broadcasts.
 */
public final class AudioService {
    public enum State {
        Paused
    }

    private AudioService() {
    }
}
