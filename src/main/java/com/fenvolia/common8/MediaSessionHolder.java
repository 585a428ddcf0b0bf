package com.fenvolia.common8;

import android.content.Context;
import android.media.session.MediaSession;

import com.fenvolia.common.CommonApplication;

/**
 * Owns at most one MediaSession. createSession releases the previous session first, so only the
 * newest one stays live.
 */
final class MediaSessionHolder {
    private MediaSession session;

    public final MediaSession createSession() {
        releaseSession();
        MediaSession it = new MediaSession((Context) CommonApplication.getInstance(), "AutoAppsMediaInfo");
        this.session = it;
        return it;
    }

    public final void releaseSession() {
        MediaSession it = this.session;
        if (it != null) {
            it.setActive(false);
            it.release();
        }
        this.session = null;
    }

    public final MediaSession getSession() {
        // Creates a session on first access, and again after releaseSession.
        MediaSession it = this.session;
        return it != null ? it : createSession();
    }
}
