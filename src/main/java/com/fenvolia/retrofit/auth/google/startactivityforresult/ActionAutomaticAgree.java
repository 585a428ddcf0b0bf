/*
 * Action that records agreement to the privacy policy without prompting the user.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.content.Context;

import com.fenvolia.common.genericactions.GenericAction;

public final class ActionAutomaticAgree extends GenericAction {
    @Override
    public void execute(Context context) {
        RxGoogleAuthUtilKt.setAgreedToPrivacyPolicy(true);
    }
}
