/*
 * A GenericAction whose execute ignores its context and asks the provider returned by
 * getMediaSessionProvider to release the session.
 */
package com.fenvolia.common8;

import android.content.Context;

import com.fenvolia.common.genericactions.GenericAction;

/**
 * Run when a media notification is dismissed: releases the shared media session.
 */
public final class GenericActionStopMediaSession extends GenericAction {
    @Override
    public void execute(Context context) {
        MediaSessionProvider.getMediaSessionProvider().releaseSession();
    }
}
