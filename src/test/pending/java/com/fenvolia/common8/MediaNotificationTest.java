package com.fenvolia.common8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.view.KeyEvent;
import android.content.Intent;

import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.common.genericactions.ServiceGenericActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaNotificationTest {
    private final Application context = RuntimeEnvironment.getApplication();

    private static Intent mediaButton(int keyCode) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void carriesTheMediaSessionAndItsControlsSendTheCommands() throws Exception {
        List<String> commands = new ArrayList<>();
        ArgsNotificationInfoMedia media = new ArgsNotificationInfoMedia("Song", "Album", "Artist", null, 1000L, 0L,
                PlaybackState.STATE_PAUSED, "play", "pause", "next", "previous", command -> {
            commands.add(command);
            return kotlin.Unit.INSTANCE;
        });
        NotificationInfo info = new NotificationInfo(context).setTitle("Song");
        info.addStyle(new MediaNotificationStyle(info), media);
        // The style sets the session up on the main thread and waits for it, as from a service.
        Thread poster = new Thread(info::notifyAutomaticType);
        poster.start();
        while (poster.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            poster.join(10);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        MediaSession session = MediaSessionProvider.getMediaSessionProvider().getSession();
        assertEquals(session.getSessionToken(), notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        // Media buttons reach the session's callback as the system hands them on.
        MediaSession.Callback callback = ReflectionHelpers.getField(ReflectionHelpers.getField(session, "mCallback"), "mCallback");
        callback.onMediaButtonEvent(mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY));
        callback.onMediaButtonEvent(mediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE));
        assertEquals(List.of("play", "pause"), commands);

        // Dismissing the notification releases the session.
        GenericAction onDismiss = ServiceGenericActions.parseIntent(shadowOf(notification.deleteIntent).getSavedIntent());
        onDismiss.execute(context);
        assertFalse(session.isActive());
    }
}
