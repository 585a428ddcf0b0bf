package com.fenvolia.common.genericactions;

import android.content.Context;

import com.fenvolia.common.Util;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.BlankActivityRunner;

import kotlin.b.b.k;
import kotlin.b.b.l;
import kotlin.s;

public final class GenericActionOpenUrl extends GenericAction {
    private final String url;

    public GenericActionOpenUrl(String url) {
        k.c(url, "url");
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * The URL is opened from inside BlankActivityRunner's callback, using the context given to
     * execute; the ActivityBlankRx it receives is not used.
     */
    @Override
    public void execute(final Context context) {
        final class OpenUrlBlock extends l implements kotlin.b.a.b_2 {
            OpenUrlBlock() {
                super(1);
            }

            public final void run(ActivityBlankRx it) {
                k.c(it, "it");
                Util.openUrl(context, url);
            }

            @Override
            public Object invoke(Object o) {
                run((ActivityBlankRx) o);
                return s.a;
            }
        }
        BlankActivityRunner.runOnActivity((kotlin.b.a.b_2) new OpenUrlBlock());
    }
}
