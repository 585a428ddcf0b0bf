/*
 * Describes one voice as returned by APIWaveNet.voices and held by SythesizeVoice: language code,
 * name and gender. The locale, variant and WaveNet test all come from the name split on dashes,
 * not from the languageCode field. toString joins the locale display name, the variant and the
 * gender.
 */
package com.fenvolia.retrofit.wavenet;

import android.support.annotation.Keep;

import com.fenvolia.common.AppUtilsKt;

import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

@Keep
public final class Voice {
    private final String languageCode;
    private final String name;
    private final SsmlVoiceGender ssmlGender;

    public final String getLanguageCode() {
        return this.languageCode;
    }

    public final String getName() {
        return this.name;
    }

    public final SsmlVoiceGender getSsmlGender() {
        return this.ssmlGender;
    }

    public Voice(String languageCode, String name, SsmlVoiceGender ssmlGender) {
        this.languageCode = languageCode;
        this.name = name;
        this.ssmlGender = ssmlGender;
    }

    public /* synthetic */ Voice(String languageCode, String name, SsmlVoiceGender ssmlGender, int mask, DefaultConstructorMarker marker) {
        this(languageCode, (mask & 2) != 0 ? null : name, (mask & 4) != 0 ? null : ssmlGender);
    }

    public final Locale getLocale() {
        return new Locale(getLocaleLanguage(), getLocaleCountry());
    }

    /**
     * The name goes through AppUtilsKt.removeFirst with the language code, then through
     * removeString with "-Wavenet-". A null name leaves the variant null, which String.valueOf
     * turns into the text "null".
     */
    public final String getVariant() {
        String name = this.name;
        name = name != null ? AppUtilsKt.removeFirst(name, getLanguageCodeFromName()) : null;
        String variant = name != null ? AppUtilsKt.removeString(name, "-Wavenet-") : null;
        return String.valueOf(variant);
    }

    @Override
    public String toString() {
        // When name is null, getLocale passes null parts to the Locale constructor, which throws
        // NullPointerException, so toString needs a name.
        return getLocale().getDisplayName() + " " + getVariant() + " (" + this.ssmlGender + ")";
    }

    /**
     * For the name en-US-Wavenet-A this returns en, and getLocaleCountry returns US.
     */
    public final String getLocaleLanguage() {
        List parts;
        String languageCodeFromName = getLanguageCodeFromName();
        if (languageCodeFromName != null) {
            parts = StringsKt.split(languageCodeFromName, new String[]{"-"}, false, 0);
            if (parts != null) {
                return (String) parts.get(0);
            }
        }
        return null;
    }

    public final String getLocaleCountry() {
        List parts;
        String languageCodeFromName = getLanguageCodeFromName();
        if (languageCodeFromName != null) {
            parts = StringsKt.split(languageCodeFromName, new String[]{"-"}, false, 0);
            if (parts != null) {
                return (String) parts.get(1);
            }
        }
        return null;
    }

    /**
     * For a name such as en-US-Wavenet-A, the parts are en, US, Wavenet and A, giving en-US. A
     * name with fewer than two dash-separated parts makes get(1) throw IndexOutOfBoundsException.
     */
    public final String getLanguageCodeFromName() {
        if (name != null) {
            List parts = StringsKt.split(name, new String[]{"-"}, false, 0);
            if (parts != null) {
                return ((String) parts.get(0)) + "-" + ((String) parts.get(1));
            }
        }
        return null;
    }

    public final boolean isWaveNet() {
        // The match is case-sensitive, because the third argument false turns off ignoreCase.
        return name != null ? StringsKt.contains(name, "Wavenet", false) : false;
    }
}
