/*
 * Finds installed icon packs and hands out bitmaps from them. loadPacks queries the package
 * manager for activities answering two launcher theme actions. It builds an IconPack with its
 * label for each package and caches the map by package name until a forced reload.
 * getPacksObservable emits the cached packs after the main-thread token, or NoIconPacksException
 * when there are none. getBitmap resolves a URI whose authority names the pack and whose path
 * names the drawable. One lazily created instance, bound to the application, holds this state.
 */
package com.fenvolia.common.iconpack;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.reactive.rx.util.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class IconPackManager {
    private Context context;

    private static IconPackManager instance;

    /**
     * Created on first use, with the application instance as its context.
     */
    public static IconPackManager getInstance() {
        if (instance == null)
            instance = new IconPackManager(CommonApplication.getInstance());
        return instance;
    }

    private IconPackManager(Context context) {
        this.context = context;
    }

    private static IconPack createIconPack(Context context, String packageName, IconPackManager manager) {
        IconPack iconPack = new IconPack(manager);
        iconPack.packageName = packageName;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(iconPack.packageName, PackageManager.GET_META_DATA);
            // When the package is missing the label stays null, but the pack is still returned.
            iconPack.label = pm.getApplicationLabel(ai).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return iconPack;
    }

    public Context getContext() {
        return context;
    }

    public static Bitmap getBitmap(String uriString) {
        return getBitmap(Uri.parse(uriString));
    }

    public static Bitmap getBitmap(Uri uri) {
        String iconPackName = uri.getAuthority();
        // The path without its leading slash is the drawable name; for example, /ic_phone gives
        // ic_phone.
        String iconName = uri.getPath().substring(1);
        IconPack iconPack = IconPackManager.getInstance().getPack(iconPackName);
        // An unknown pack name gives null, not an error.
        if (iconPack == null) return null;
        return iconPack.loadBitmap(iconName);
    }

    public Observable<IconPack> getPacksObservable(boolean force) {
        return RxSchedulers.observableTokenOnMainThread().flatMap(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return emitPacks(o);
            }

            public Observable<IconPack> emitPacks(Object o) throws Exception {
                Collection<IconPack> packs = loadPacks(force).values();
                // An empty result becomes an error, so subscribers can tell "no packs" apart from
                // a stream that simply finished.
                if (packs.size() > 0)
                    return Observable.fromIterable(packs);
                else
                    return Observable.error(new NoIconPacksException());
            }
        });
    }

    private HashMap<String, IconPack> packs = null;

    public HashMap<String, IconPack> loadPacks(boolean force) {
        if (packs == null || force) {
            // A forced reload replaces the map, so earlier IconPack objects and their parsed
            // entries are dropped from it.
            packs = new HashMap<String, IconPack>();

            PackageManager pm = context.getPackageManager();
            Intent i = new Intent("org.adw.launcher.THEMES");
            List<ResolveInfo> apps = pm.queryIntentActivities(i, PackageManager.GET_META_DATA);

            i = new Intent("com.gau.go.launcherex.theme");
            List<ResolveInfo> apps2 = pm.queryIntentActivities(i, PackageManager.GET_META_DATA);

            List<ResolveInfo> appList = new ArrayList<ResolveInfo>();
            appList.addAll(apps);
            // A package answering both actions appears twice in the list but once in the map,
            // where the later pack replaces the earlier one.
            appList.addAll(apps2);

            for (ResolveInfo ri : appList) {
                IconPack pack = createPack(ri.activityInfo.packageName);
                if (pack != null)
                    packs.put(pack.packageName, pack);
            }
        }
        return packs;
    }

    public IconPack getPack(String name) {
        // Uses the cached map, so packs installed since the last load aren't found until a forced
        // reload.
        HashMap<String, IconPack> packs = loadPacks(false);
        return packs.get(name);
    }

    private IconPack createPack(String name) {
        return createIconPack(context, name, this);
    }
}
