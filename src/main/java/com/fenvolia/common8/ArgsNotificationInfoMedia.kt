/*
 * A plain value holder read by the media style. sendCommand is marked @Transient, so serializers
 * that skip transient fields leave it out, while the command strings still travel.
 */
package com.fenvolia.common8

import android.media.session.PlaybackState

/**
 * Args of MediaNotificationStyle: the track shown and the commands that its media controls send
 * back through sendCommand.
 */
class ArgsNotificationInfoMedia(
    val trackName: String?,
    val albumName: String?,
    val artistName: String?,
    val iconUrl: String?,
    val playbackDuration: Long?,
    val playbackPosition: Long?,
    /** One of PlaybackState.STATE_*. */
    val playbackState: Int,
    val playCommand: String?,
    val pauseCommand: String?,
    val nextCommand: String?,
    val previousCommand: String?,
    @Transient val sendCommand: (String?) -> Unit
) : ArgsNotificationInfoExtender() {
    /**
     * True only for STATE_PLAYING; buffering, paused or any other state counts as not playing.
     */
    val isPlaying: Boolean
        get() = playbackState == PlaybackState.STATE_PLAYING
}
