/*
 * Reads an installed icon pack's appfilter definition and exposes its component-to-drawable
 * mappings as a stream of entries. getEntries flatMaps from
 * RxSchedulers.observableTokenOnMainThread() into loadEntries. loadEntries parses appfilter, from
 * the pack's xml resource or else its assets. It caches the mappings together with the background
 * bitmaps, mask, upper image and scale, then emits one IconEntry per mapping. loadBitmap turns a
 * drawable name into a mutable copy of that drawable's bitmap. The pack's Resources are fetched
 * once and reused, and packageName must be set before any of this runs.
 */
package com.fenvolia.common.iconpack;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenvolia.common.dialogs.icons.IconUri;
import com.fenvolia.reactive.rx.util.RxSchedulers;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IconPack {
    public String packageName;
    private IconPackManager manager;
    private static Drawable fallbackDrawable = null;
    public String label;

    public IconPack(IconPackManager manager) {
        this.manager = manager;
    }

    Resources resources = null;
    /**
     * Set only after a parse finishes without an exception. While it is false, each getEntries
     * call parses again.
     */
    private boolean loaded = false;
    /**
     * Maps a component string to a drawable name. Mappings survive forced reparses, and the first
     * mapping found for a component wins.
     */
    private HashMap<String, String> drawables = new HashMap<String, String>();

    private Observable<IconEntry> toEntries() {
        // Entries are built when subscribed, from the map as it stands at that moment.
        @SuppressWarnings("Convert2MethodRef") Observable<IconEntry> entries = Observable.fromIterable(drawables.entrySet()).map(entry -> createEntry(entry));
        return entries;
    }

    private IconEntry createEntry(Map.Entry entry) throws Exception {
        return new IconEntry(this, (String) entry.getKey(), (String) entry.getValue());
    }


    private List<Bitmap> backgrounds = new ArrayList<Bitmap>();
    private Bitmap mask = null;
    private Bitmap iconUpon = null;
    /**
     * Stays at 1.0 unless appfilter has a scale tag whose first attribute is factor.
     */
    private float scale = 1.0f;

    private Resources getResources() throws PackageManager.NameNotFoundException {
        if (resources == null)
            resources = manager.getContext().getPackageManager().getResourcesForApplication(packageName);
        return resources;
    }

    /**
     * Counts components newly added across all parses; a forced reload does not reset it.
     */
    private int iconCount;

    public Observable<IconEntry> getEntries() {
        return getEntries(false);
    }

    public Observable<IconEntry> getEntries(boolean force) {
        return RxSchedulers.observableTokenOnMainThread().flatMap(o -> loadEntries(force, o));
    }

    private Observable loadEntries(boolean force, Object o) throws Exception {
        // Cached path: no parsing, only the mappings already held.
        if (!force && loaded)
            return toEntries();

        // A new parse finds the backgrounds again, so the earlier ones are dropped first.
        backgrounds.clear();
        PackageManager pm = manager.getContext().getPackageManager();
        XmlPullParser xpp = null;
        InputStream open = null;
        try {
            Resources res = getResources();
            // getIdentifier returns 0 when res/xml/appfilter is absent, which falls through to the
            // assets file.
            int appfilterid = res.getIdentifier("appfilter", "xml", packageName);
            if (appfilterid > 0) {
                xpp = res.getXml(appfilterid);
            } else {
                // No resource found, try to open appfilter.xml from the assets folder
                try {
                    open = res.getAssets().open("appfilter.xml");
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    xpp = factory.newPullParser();
                    xpp.setInput(open, "utf-8");
                } catch (IOException e) {
                    // no appfilter in the icon pack
                }
            }


            // xpp stays null when neither source exists. The pack is then marked loaded with no
            // mappings.
            if (xpp != null) {
                int eventType = xpp.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Only start tags matter; every other event just advances the parser.
                    if (eventType != XmlPullParser.START_TAG) {
                        eventType = xpp.next();
                        continue;
                    }

                    if (xpp.getName().equals("iconback")) {
                        // Each attribute whose name starts with img adds one background. For
                        // example, img1 and img2 give two bitmaps if both drawables resolve.
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            if (xpp.getAttributeName(i).startsWith("img")) {
                                String drawableName = xpp.getAttributeValue(i);
                                Bitmap iconback;
                                iconback = loadBitmap(drawableName);
                                if (iconback != null)
                                    backgrounds.add(iconback);
                            }
                        }
                    } else if (xpp.getName().equals("iconmask")) {
                        // Only the first attribute is checked, and only when it is named img1. A
                        // later iconmask tag overwrites the earlier bitmap, even with null.
                        if (xpp.getAttributeCount() > 0 && xpp.getAttributeName(0).equals("img1")) {
                            String drawableName = xpp.getAttributeValue(0);
                            mask = loadBitmap(drawableName);
                        }
                    } else if (xpp.getName().equals("iconupon")) {
                        if (xpp.getAttributeCount() > 0 && xpp.getAttributeName(0).equals("img1")) {
                            String drawableName = xpp.getAttributeValue(0);
                            iconUpon = loadBitmap(drawableName);
                        }
                    } else if (xpp.getName().equals("scale")) {
                        if (xpp.getAttributeCount() > 0 && xpp.getAttributeName(0).equals("factor")) {
                            // A non-numeric factor makes Float.valueOf throw. The outer catch then
                            // ends parsing with loaded still false, and the mappings parsed so far
                            // are still emitted.
                            scale = Float.valueOf(xpp.getAttributeValue(0));
                        }
                    } else if (xpp.getName().equals("item")) {
                        String component = null;
                        String drawable = null;
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            if (xpp.getAttributeName(i).equals("component")) {
                                component = xpp.getAttributeValue(i);
                            } else if (xpp.getAttributeName(i).equals("drawable")) {
                                drawable = xpp.getAttributeValue(i);
                            }
                        }
                        // A duplicate component keeps its first drawable. An item without a
                        // component attribute is stored under a null key.
                        if (!drawables.containsKey(component)) {
                            drawables.put(component, drawable);
                            iconCount++;
                        }
                    }

                    eventType = xpp.next();
                }
            }

            loaded = true;
        } catch (PackageManager.NameNotFoundException | XmlPullParserException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the assets path opens a stream; the resource-based parser leaves open null.
            if (open != null) try { open.close(); } catch (IOException ignored) { }
        }

        // Reached after a failure as well, emitting whatever mappings exist by then.
        return toEntries();
    }

    public Bitmap loadBitmap(String drawableName) {
        Bitmap bitmap = null;
        Resources res;
        try {
            res = getResources();
        } catch (PackageManager.NameNotFoundException e) {
            // A package that can't be found gives a null bitmap.
            return bitmap;
        }
        int id = res.getIdentifier(drawableName, "drawable", packageName);
        if (id > 0) {
            // Only bitmap drawables give a result. Other drawable types and unknown names leave
            // the bitmap null.
            Drawable drawable = res.getDrawable(id);
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                bitmap = bd.getBitmap();
                // Copied as mutable, so callers can draw on it without touching the drawable's own
                // bitmap.
                bitmap = bitmap.copy(bitmap.getConfig(), true);
            }
        }
        return bitmap;
    }

    /**
     * Pairs one component with its drawable name. getIconUri builds an IconUri from the pack's
     * package name and that drawable name.
     */
    public class IconEntry {
        private String componentName;
        private String drawableName;
        private IconPack pack;

        public IconEntry(IconPack pack, String componentName, String drawableName) {
            this.pack = pack;
            this.componentName = componentName;
            this.drawableName = drawableName;
        }

        public String getIconUri() {
            return IconUri.create(pack.packageName, drawableName).toString();
        }

        public String getDrawableName() {
            return drawableName;
        }
    }
}
