/*
 * Checks icon pack discovery end to end against Robolectric's package manager. A package that
 * answers the ADW themes intent, with resources served by PackResources, must appear as one
 * IconPack carrying its label, its appfilter entries and icons that load. PackResources answers
 * identifier lookups with fixed ids and parses APPFILTER for the xml, so every resource lookup the
 * manager makes lands in that class. Results arrive asynchronously, so each observer goes through
 * idled, which pumps the main looper until the stream ends. With nothing installed, the same call
 * must fail with NoIconPacksException.
 */
package com.fenvolia.common.iconpack;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class IconPackManagerTest {
    /**
     * One package name is shared by the installed PackageInfo, the resolve info and the resources
     * map key, and getIdentifier answers only for this name.
     */
    private static final String PACK = "com.example.iconpack";
    /**
     * The camera component appears twice with different drawables so the test can check that only
     * the first is kept. The iconback element must add no entry of its own, since the sorted names
     * must be exactly camera and mail.
     */
    private static final String APPFILTER = "<resources>"
            + "<iconback img1=\"camera\"/>"
            + "<item component=\"ComponentInfo{com.android.camera/com.android.camera.Camera}\" drawable=\"camera\"/>"
            + "<item component=\"ComponentInfo{com.android.camera/com.android.camera.Camera}\" drawable=\"camera_alt\"/>"
            + "<item component=\"ComponentInfo{com.example.mail/com.example.mail.Main}\" drawable=\"mail\"/>"
            + "</resources>";

    /** The installed pack's resources: its res/xml/appfilter and one bitmap drawable, "camera". */
    static class PackResources extends Resources {
        PackResources(Resources base) {
            // Borrows the application's assets, metrics and configuration so the superclass is
            // fully set up; only the overridden lookups behave differently.
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String type, String packageName) {
            // Zero is Android's "no such resource" id, and it is returned for every other package
            // and every unknown name.
            if (!PACK.equals(packageName)) return 0;
            if ("xml".equals(type) && "appfilter".equals(name)) return 1;
            // Only "camera" has a drawable id, so looking up "mail" or "camera_alt" as a drawable
            // gives 0; the test loads an icon only for camera.
            return "drawable".equals(type) && "camera".equals(name) ? 2 : 0;
        }

        @Override
        public XmlResourceParser getXml(int id) {
            // A new parser over APPFILTER is built on every call, whatever id is asked for, so
            // each read starts at the first tag.
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(new StringReader(APPFILTER));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The proxy finds the method with the same name and parameter types on XmlPullParser
            // and invokes it on the real parser.
            return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XmlResourceParser.class},
                    (proxy, method, args) -> XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
        }

        @Override
        public Drawable getDrawable(int id) {
            // Every id gives a new 16 by 16 bitmap, which is the size the test checks for the
            // camera icon.
            return new BitmapDrawable(this, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        }
    }

    private static <T> TestObserver<T> idled(TestObserver<T> observer) throws InterruptedException {
        // Runs up to 500 rounds of idling plus a 10 ms sleep, stopping once the observer completes
        // or errors. The observer is returned either way, so a stalled stream fails in the
        // assertions instead of hanging.
        for (int i = 0; i < 500 && !observer.isTerminated(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return observer;
    }

    @Test
    public void anInstalledPackIsListedWithItsEntriesAndIcons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACK;
        // The installed package's nonLocalizedLabel is the label the pack is expected to report.
        info.applicationInfo.nonLocalizedLabel = "Round Icons";
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo theme = new ResolveInfo();
        theme.activityInfo = new ActivityInfo();
        theme.activityInfo.packageName = PACK;
        theme.activityInfo.name = PACK + ".Theme";
        // Lets a query for the "org.adw.launcher.THEMES" intent resolve to the pack's activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), theme);
        // Robolectric hands out the resources in this map when resources for PACK are requested.
        ShadowPackageManager.resources.put(PACK, new PackResources(app.getResources()));

        TestObserver<IconPack> packs = idled(IconPackManager.getInstance().getPacksObservable(true).test());
        packs.assertValueCount(1);
        IconPack pack = packs.values().get(0);
        assertEquals("Round Icons", pack.label);

        TestObserver<IconPack.IconEntry> entries = idled(pack.getEntries(true).test());
        List<String> names = new ArrayList<>();
        for (IconPack.IconEntry entry : entries.values()) names.add(entry.getDrawableName());
        Collections.sort(names);
        assertEquals("the first drawable of a component wins", List.of("camera", "mail"), names);

        for (IconPack.IconEntry entry : entries.values()) {
            if (!entry.getDrawableName().equals("camera")) continue;
            // Only camera has a drawable id (2), so its URI resolves through getDrawable to the 16
            // by 16 bitmap.
            Bitmap icon = IconPackManager.getBitmap(entry.getIconUri());
            assertEquals(16, icon.getWidth());
            assertEquals(16, icon.getHeight());
        }
    }

    @Test
    public void noPackInstalledEndsInNoIconPacksException() throws Exception {
        // No package answers the themes intent here, so the stream must end in an error rather
        // than complete empty.
        idled(IconPackManager.getInstance().getPacksObservable(true).test()).assertError(NoIconPacksException.class);
    }
}
