/*
 * Owns at most one MediaSession at a time and creates it on demand from the application context.
 */
package com.fenvolia.common8;

import android.media.session.MediaSession;

import com.fenvolia.common.CommonApplication;

final class MediaSessionHolder {
    private MediaSession session;

    public final MediaSession createSession() {
        // Releasing first deactivates and frees any previous session, so calling createSession
        // again never leaves two live sessions.
        releaseSession();
        MediaSession session = new MediaSession(CommonApplication.getInstance(), "AutoAppsMediaInfo");
        this.session = session;
        return session;
    }

    public final void releaseSession() {
        MediaSession current = this.session;
        if (current != null) {
            current.setActive(false);
            current.release();
        }
        this.session = null;
    }

    public final MediaSession getSession() {
        MediaSession current = this.session;
        return current != null ? current : createSession();
    }
}
