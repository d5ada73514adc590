package com.bririvio.frasespicantes;

/**
 * Events of the audio service.
 */
public final class AudioEvents {

    public enum AudioEventType {
        Paused
    }

    private AudioEvents() {
    }
}
