/*
 * Names the three playback states; the tests send State.Paused.name() in broadcasts.
 */
package com.mivorio.dev692039.app755097;

public final class AudioPlayback {
    public enum State {
        Playing,
        Paused,
        Stopped
    }
}
