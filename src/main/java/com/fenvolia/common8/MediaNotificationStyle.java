/*
 * Applies the platform MediaStyle to a notification and drives a shared MediaSession from media
 * arguments. buildStyle fills in track metadata and playback state. It registers session callbacks
 * that turn transport controls into command strings sent through the arguments' send function,
 * then activates the session and links its token to the style. prepareArgs separately announces
 * the track through music-player broadcasts. The session comes from MediaSessionProvider's single
 * holder, so each notification built here reuses and reconfigures the same session.
 */
package com.fenvolia.common8;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;

import com.fenvolia.common.R;
import com.fenvolia.common.web.ImageManager;
import com.fenvolia.reactive.rx.util.UtilRxKt;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Random;

import io.reactivex.Single;
import kotlin.jvm.functions.Function0;

public final class MediaNotificationStyle extends NotificationStyle<ArgsNotificationInfoMedia> {
    private final int styleId;
    private final String metaChangedAction;
    private final String playStateAction;
    private final String playbackCompleteAction;

    public MediaNotificationStyle(NotificationInfo notificationInfo) {
        super(notificationInfo);
        // getStyleId feeds AndroidVersion.isOlderThan in NotificationStyle.createResult; when that
        // check is true for 21, buildStyle is skipped and a not-shown result is returned.
        this.styleId = 21;
        this.playStateAction = "com.android.music.playstatechanged";
        this.metaChangedAction = "com.android.music.metachanged";
        this.playbackCompleteAction = "com.android.music.playbackcomplete";
    }

    public final String getPlayStateAction() {
        return this.playStateAction;
    }

    public final String getMetaChangedAction() {
        return this.metaChangedAction;
    }

    public final String getPlaybackCompleteAction() {
        return this.playbackCompleteAction;
    }

    @Override
    public int getStyleId() {
        return this.styleId;
    }

    @Override
    protected StyleResult buildStyle(Notification.Builder builder, final ArgsNotificationInfoMedia args) {
        // Returning here, before any session work, leaves both the builder and the shared session
        // untouched.
        if (!getNotificationInfo().willUseMediaStyle()) {
            return new StyleResult(false);
        }
        int[] actionsToShowInMediaNotification = getNotificationInfo().getActionsToShowInMediaNotification();
        Bitmap image = ImageManager.getImage(getContext(), args.getIconUrl());
        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder()
                .putText("android.media.metadata.TITLE", args.getTrackName())
                .putText("android.media.metadata.ALBUM", args.getAlbumName())
                .putText("android.media.metadata.ALBUM_ARTIST", args.getAlbumName())
                .putText("android.media.metadata.ARTIST", args.getArtistName())
                .putBitmap("android.media.metadata.ART", image)
                .putBitmap("android.media.metadata.ALBUM_ART", image);
        Long playbackDuration = args.getPlaybackDuration();
        // Duration is written only when known, so a null duration leaves the key absent rather
        // than storing a zero.
        if (playbackDuration != null) {
            metadataBuilder.putLong("android.media.metadata.DURATION", playbackDuration.longValue());
        }
        int playbackState = args.getPlaybackState();
        PlaybackState.Builder stateBuilder = new PlaybackState.Builder();
        stateBuilder.setActions(PlaybackState.ACTION_STOP | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY
                | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_PLAY_PAUSE);
        // Position is fixed at 0 and speed at 1.0, so the session reports no real progress within
        // the track.
        stateBuilder.setState(playbackState, 0L, 1.0f);
        stateBuilder.addCustomAction(new PlaybackState.CustomAction.Builder("blblal", "Blal",
                R.drawable.content_new_dark).build());
        final MediaSession session = MediaSessionProvider.getMediaSessionProvider().getSession();
        // The callback is registered inside this function, and blockingGet waits for its Single,
        // so the callback is in place before metadata and state are published below.
        UtilRxKt.flatMapOnMainThread(new Function0<Single<String>>() {
            @Override
            public Single<String> invoke() {
                // Each control forwards a command string: a custom action sends its own action
                // name, while play, pause, next and previous send the matching command from args.
                session.setCallback(new MediaSession.Callback() {
                    @Override
                    public void onCustomAction(String action, Bundle extras) {
                        args.getSendCommand().invoke(action);
                    }

                    @Override
                    public void onPlay() {
                        args.getSendCommand().invoke(args.getPlayCommand());
                    }

                    @Override
                    public void onPause() {
                        args.getSendCommand().invoke(args.getPauseCommand());
                    }

                    @Override
                    public void onSkipToNext() {
                        args.getSendCommand().invoke(args.getNextCommand());
                    }

                    @Override
                    public void onSkipToPrevious() {
                        args.getSendCommand().invoke(args.getPreviousCommand());
                    }
                }, new Handler());
                return Single.just("");
            }
        }).blockingGet();
        session.setMetadata(metadataBuilder.build());
        session.setPlaybackState(stateBuilder.build());
        session.setActive(true);
        session.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // The compact view gets a copy of the configured action indices, not the array held by
        // NotificationInfo.
        builder.setStyle(new Notification.MediaStyle()
                .setShowActionsInCompactView(Arrays.copyOf(actionsToShowInMediaNotification, actionsToShowInMediaNotification.length))
                .setMediaSession(session.getSessionToken()));
        // The delete action is replaced with GenericActionStopMediaSession each time the media
        // style is applied.
        getNotificationInfo().setActionDelete(new GenericActionStopMediaSession());
        return new StyleResult(true);
    }

    @Override
    public void prepareArgs(ArgsNotificationInfoMedia args) {
        broadcast(getPlayStateAction(), args);
        // playstatechanged is always sent first; the second broadcast is metachanged while playing
        // and playbackcomplete otherwise.
        broadcast((args.isPlaying() ? getMetaChangedAction() : getPlaybackCompleteAction()), args);
    }

    private void broadcast(String name, ArgsNotificationInfoMedia args) {
        Intent intent = new Intent(name);
        // A fresh random id is drawn for each broadcast, so the two sent by prepareArgs normally
        // carry different ids.
        intent.putExtra("id", new Random().nextInt());
        intent.putExtra("artist", args.getArtistName());
        intent.putExtra("album", args.getAlbumName());
        intent.putExtra("track", args.getTrackName());
        intent.putExtra("playing", args.isPlaying());
        // List size and position are fixed at 1 for every broadcast.
        intent.putExtra("ListSize", 1);
        // The cast keeps the boxed Long, so a missing duration is stored as a null extra instead
        // of being unboxed.
        intent.putExtra("duration", (Serializable) args.getPlaybackDuration());
        intent.putExtra("position", 1);
        getContext().sendBroadcast(intent);
    }
}
