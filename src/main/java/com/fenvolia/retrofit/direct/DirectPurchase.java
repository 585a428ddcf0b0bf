/*
 * Checks and releases a license key against the license server for this device, caching the
 * outcome as a boolean. checkLicense first builds a device identifier, the package name, a colon,
 * then a telephony or secure-settings id, and sends it with the key; success sets the cache, and
 * any exception from the call clears it. releaseKey resets the key and clears the cache on
 * success. Both return a Single built by singleInBackground whose body calls the server client
 * with blockingGet. The client is fetched lazily from the companion, so every instance shares one.
 */
package com.fenvolia.retrofit.direct;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenvolia.common.AppUtilsKt;
import com.fenvolia.common.BooleanPreference;
import com.fenvolia.common.Util;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.reactive.rx.util.UtilRxKt;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

@SuppressLint({"MissingPermission", "HardwareIds"})
public final class DirectPurchase {
    private final Context context;
    private final String neededPermissions;
    // Backs isLicensedCache; getLastLicenseCheck reads it, and only checkLicense and releaseKey
    // write it.
    private final BooleanPreference isLicensedCachePref = new BooleanPreference(false, (String)null, "isPrefActive", (Function1)null, 11, (DefaultConstructorMarker)null);

    // Without the phone-state permission the returned Single fails with a RuntimeException and no
    // identifier is read.
    private final Single<String> getAndroidId() {
        if(!Util.hasPermissions(this.context, new String[]{this.neededPermissions})) {
            Single<String> error = Single.error((Throwable)(new RuntimeException("Needs Phone State permissions")));
            return error;
        } else {
            // Tries MEID, IMEI and device id, then the secure Android id, then a fixed placeholder
            Single<String> deviceIdSingle = UtilRxKt.singleInBackground(new Function0<String>() {
                @Override
                public final String invoke() {
                    String deviceId = null;
                    final TelephonyManager systemService = (TelephonyManager)DirectPurchase.this.getContext().getSystemService("phone");
                    // With no telephony service every telephony lookup is skipped and the search
                    // falls through to the secure-settings id.
                    if(systemService == null) {
                        Log.w("DirectPurchase", "getDeviceID: no telephony manager");
                    } else if(AndroidVersion.isAtLeast(26)) {
                        deviceId = (String) AppUtilsKt.runOrElse$default(null, new Function0<String>() {
                            @Override
                            public final String invoke() {
                                return systemService.getMeid();
                            }
                        }, 1, null);
                        if(TextUtils.isEmpty(deviceId)) {
                            deviceId = (String)AppUtilsKt.runOrElse$default(null, new Function0<String>() {
                                @Override
                                public final String invoke() {
                                    return systemService.getImei();
                                }
                            }, 1, null);
                        }

                        if(TextUtils.isEmpty(deviceId)) {
                            deviceId = (String)AppUtilsKt.runOrElse$default(null, new Function0<String>() {
                                @Override
                                public final String invoke() {
                                    return systemService.getDeviceId();
                                }
                            }, 1, null);
                        }
                    } else {
                        deviceId = (String)AppUtilsKt.runOrElse$default(null, new Function0<String>() {
                            @Override
                            public final String invoke() {
                                return systemService.getDeviceId();
                            }
                        }, 1, null);
                    }

                    if(TextUtils.isEmpty(deviceId)) {
                        deviceId = (String)AppUtilsKt.runOrElse$default(null, new Function0<String>() {
                            @Override
                            public final String invoke() {
                                return Settings.Secure.getString(DirectPurchase.this.getContext().getContentResolver(), "android_id");
                            }
                        }, 1, null);
                    }

                    if(TextUtils.isEmpty(deviceId) || deviceId == null) {
                        deviceId = "0000000";
                    }

                    // By here deviceId is neither null nor empty, so the mapped string always has
                    // an id after the colon.
                    return deviceId;
                }
            });
            Function<String, String> prependPackageName = new Function<String, String>() {
                @Override
                public final String apply(String it) {
                    // Example: package com.example.app and id abc123 give com.example.app:abc123,
                    // the value checkLicense sends as androidId.
                    return DirectPurchase.this.getContext().getPackageName() + ":" + it;
                }
            };
            Single<String> result = deviceIdSingle.map(prependPackageName);
            return result;
        }
    }

    private final boolean isLicensedCache() {
        // Index 0 of $$delegatedProperties is the isLicensedCache property reference handed to the
        // preference.
        return this.isLicensedCachePref.getValue(this, $$delegatedProperties[0]);
    }

    private final void setLicensedCache(boolean value) {
        this.isLicensedCachePref.setValue(this, $$delegatedProperties[0], value);
    }

    public final Single<ResponseTaskerServerLicense> checkLicense(final String key) {
        return UtilRxKt.singleInBackground(new Function0<ResponseTaskerServerLicense>() {
            @Override
            public final ResponseTaskerServerLicense invoke() {
                // Runs before the try, so a missing permission fails the Single without touching
                // the cache.
                String androidId = DirectPurchase.this.getAndroidId().blockingGet();

                ResponseTaskerServerLicense response;
                try {
                    response = DirectPurchase.this.getClient().check(key, androidId).blockingGet();
                    // A null or unsuccessful response leaves the cached flag as it was; only a
                    // success sets it.
                    if(response != null && response.getSuccess()) {
                        DirectPurchase.this.setLicensedCache(true);
                    }
                } catch (Exception exception) {
                    DirectPurchase.this.setLicensedCache(false);
                    throw exception;
                }

                return response;
            }
        });
    }

    // Sends only the key, with no device identifier; the cache is cleared only on a successful
    // reset, and a failed call propagates without changing it.
    public final Single<ResponseTaskerServerLicense> releaseKey(final String key) {
        return UtilRxKt.singleInBackground(new Function0<ResponseTaskerServerLicense>() {
            @Override
            public final ResponseTaskerServerLicense invoke() {
                ResponseTaskerServerLicense response = DirectPurchase.this.getClient().reset(key).blockingGet();
                if(response != null && response.getSuccess()) {
                    DirectPurchase.this.setLicensedCache(false);
                }

                return response;
            }
        });
    }


    public final Context getContext() {
        return this.context;
    }

    // Reads the cached flag as last written by checkLicense or releaseKey, without contacting the
    // server.
    public final boolean getLastLicenseCheck() {
        return this.isLicensedCache();
    }

    public final String getNeededPermissions() {
        return this.neededPermissions;
    }

    static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(DirectPurchase.class), "isLicensedCache", "isLicensedCache()Z")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DirectPurchase.class), "client", "getClient()Lcom/fenvolia/retrofit/direct/ApiTaskerServerLicense;"))};
    // Takes the companion's single client on first use, so every DirectPurchase talks through the
    // same ApiTaskerServerLicense object.
    private final Lazy clientLazy = LazyKt.lazy(new Function0<ApiTaskerServerLicense>() {
        @Override
        public final ApiTaskerServerLicense invoke() {
            return ApiTaskerServerLicense.companion.getClient();
        }
    });

    private final ApiTaskerServerLicense getClient() {
        Lazy lazy = this.clientLazy;
        KProperty property = $$delegatedProperties[1];
        return (ApiTaskerServerLicense)lazy.getValue();
    }

    // The context is kept for permission checks, the telephony service, secure settings and the
    // package name, so it must be non-null for those lookups.
    public DirectPurchase(Context context) {
        super();
        this.context = context;
        this.neededPermissions = "android.permission.READ_PHONE_STATE";
    }


}
