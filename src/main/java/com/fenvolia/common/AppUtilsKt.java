/*
 * Static helpers, most of which delegate to Util or to the CommonApplication singleton: string and
 * CSV handling, Base64, resources, intents, content-provider queries, media playback, bitmap
 * compression and Rx bridges. Each `$default` method reads a bit mask in which a set bit marks an
 * omitted argument, fills in that argument's default, and then calls the full method. The
 * permission-dialog helpers share boolean preferences keyed through prefKey. They pass entries of
 * the static properties array, filled by the static initializer, as the property descriptors for
 * reading and writing those preferences. MediaPlayer completion and Task completion are turned
 * into Completable and Single results.
 */
package com.fenvolia.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.reactive.rx.activityresult.IntentTarget;
import com.fenvolia.reactive.rx.activityresult.StartActivityForResultKt;
import com.fenvolia.reactive.rx.activityresult.StartRequest;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.CompletableSubject;
import io.reactivex.subjects.SingleSubject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.MutablePropertyReference0Impl;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

public final class AppUtilsKt {

   public static final long currentTimeMillis() {
      // A new Date is stamped with the current wall-clock time, so this returns milliseconds since
      // the epoch.
      return (new Date()).getTime();
   }

   // Applies the default request code when the mask says it was omitted
   public static Single startActivityForResult$default(Intent intent, int requestCode, Function1 transformer, int mask, Object marker) {
      if ((mask & 1) != 0) {
         // nextInt(255) yields 0 to 254, so two requests started without a code can draw the same
         // value.
         requestCode = (new Random()).nextInt(255);
      }

      return startActivityForResult(intent, requestCode, transformer);
   }

   public static final <T> Single<T> startActivityForResult(Intent intent, int requestCode, Function1<? super Intent, ? extends T> transformer) {
      // The intent is wrapped in an IntentTarget and, with the transformer, in a StartRequest. In
      // the same mask convention, 8 marks the fourth constructor argument, the null, as omitted.
      return StartActivityForResultKt.startActivityForResult(new StartRequest<>(requestCode, (new IntentTarget(intent)), transformer, null, 8, null));
   }

   public static final void runOnPref(String controlPref, Function0<Unit> func) {
      // FunctionRunnable adapts the Kotlin function to the Runnable that Util.runWithControlPref
      // expects, using the application instance as context.
      Util.runWithControlPref(CommonApplication.getInstance(), controlPref, new FunctionRunnable(func));
   }

   public static final <T> T applyTo(T value, Function1<? super T, Unit> block) {
      // block is run only for its side effects on value, and the same value is returned so calls
      // can be chained.
      block.invoke(value);
      return value;
   }

   public static ArrayList splitCsv$default(String text, String separator, boolean keepEmptyEntries, int mask, Object marker) {
      if ((mask & 1) != 0) {
         // Bit 0 omitted means a comma separator, and bit 1 omitted means empty entries are
         // dropped; mask 3 applies both defaults.
         separator = ",";
      }

      if ((mask & 2) != 0) {
         keepEmptyEntries = false;
      }

      return splitCsv(text, separator, keepEmptyEntries);
   }

   public static final ArrayList<String> splitCsv(String text, String separator, boolean keepEmptyEntries) {
      return Util.getArrayListFromCsv(text, separator, keepEmptyEntries);
   }

   public static final boolean isBlank(String text) {
      return Util.isEmpty(text);
   }

   public static final void showToast(String text) {
      Util.showToast(CommonApplication.getInstance(), text);
   }

   // Drops everything up to and including the first occurrence of delimiter
   public static final String removePrefix(String text, String delimiter) {
      String result;
      if (text == null) {
         // A null text yields an empty string, never null.
         result = "";
      } else if (StringsKt.contains(text, delimiter, false)) {
         // The first match is used and the case must match. For example, ("key:a:b", ":") finds
         // ":" at index 3 and keeps substring(4), giving "a:b".
         result = text.substring(StringsKt.indexOf(text, delimiter, 0, false) + delimiter.length());
      } else {
         result = text;
      }

      return result;
   }

   public static final byte[] fromBase64(String text) {
      return Util.decodeBase64(text);
   }

   public static final String toBase64(byte[] bytes) {
      return Util.encodeBase64(bytes);
   }

   public static final String removeString(String text, String string) {
      // Every occurrence is removed, with case-sensitive matching, unlike removeFirst.
      return StringsKt.replace(text, string, "", false);
   }

   /**
    * This removes only the first occurrence. A null string returns text unchanged.
    */
   public static final String removeFirst(String text, String string) {
      if (string != null) {
         String result = StringsKt.replaceFirst(text, string, "", false);
         if (result != null) {
            return result;
         }
      }

      return text;
   }

   public static final Uri parseUri(String text) {
      Uri uri = null;
      if (text != null) {
         try {
            // A Throwable thrown while parsing is swallowed, so callers get null both for null
            // input and for a parse failure.
            uri = Uri.parse(text);
         } catch (Throwable ignored) {
         }
      }

      return uri;
   }

   public static final Context appContext() {
      return CommonApplication.instance;
   }

   public static final ContentResolver contentResolver() {
      return appContext().getContentResolver();
   }

   public static String toCsv$default(List list, String separator, Function1 toStringFunc, int mask, Object marker) {
      if ((mask & 1) != 0) {
         // The defaults are a comma separator and String.valueOf for each element, so a null
         // element is written as "null".
         separator = ",";
      }

      if ((mask & 2) != 0) {
         toStringFunc = ToStringFunction.INSTANCE;
      }

      return toCsv(list, separator, toStringFunc);
   }

   public static final <T> String toCsv(List<? extends T> list, String separator, Function1<? super T, String> toStringFunc) {
      // FunctionCallback adapts the Kotlin function to the ThrowingFunction parameter of
      // Util.getCsvFromArrayList.
      return Util.getCsvFromArrayList(list, separator, new FunctionCallback(toStringFunc));
   }

   public static final <T> Intent newIntentTo(T value, Class<?> target) {
      Intent intent = Util.getIntent(value);
      // With a null target, the intent keeps whatever component Util.getIntent gave it.
      if (target != null) {
         intent.setComponent(new ComponentName(CommonApplication.getInstance(), target));
      }

      return intent;
   }

   public static final CompositeDisposable addDisposable(CompositeDisposable disposables, Disposable disposable) {
      // A null disposable is ignored, and the same container is returned so adds can be chained.
      if (disposable != null) {
         disposables.add(disposable);
      }

      return disposables;
   }

   public static Drawable getDrawable$default(int id, Resources.Theme theme, int mask, Object marker) {
      if ((mask & 1) != 0) {
         theme = null;
      }

      return getDrawable(id, theme);
   }

   public static final Drawable getDrawable(int id, Resources.Theme theme) {
      CommonApplication context = CommonApplication.getInstance();
      Drawable drawable;
      Resources resources;
      // getDrawable(int, Theme) exists only from API 21. Older versions use the one-argument
      // overload, where the theme argument has no effect.
      if (AndroidVersion.isAtLeast(21)) {
         resources = context.getResources();
         drawable = resources.getDrawable(id, theme);
      } else {
         resources = context.getResources();
         drawable = resources.getDrawable(id);
      }

      return drawable;
   }

   public static final String getString(int id) {
      return CommonApplication.getInstance().getString(id);
   }

   public static final long timeDifference(Date date, Date other) {
      // The result is in milliseconds and is positive when date is later than other.
      return date.getTime() - other.getTime();
   }

   public static final boolean shouldShowPermissionDialog(Activity activity, String permission) {
      // Before API 23, permissions are not requested at runtime, so no dialog is offered.
      if (AndroidVersion.isBefore(23)) {
         return false;
      } else if (Util.hasPermissions((activity), new String[]{permission})) {
         return false;
      } else {
         // The preference records whether this permission was asked before (see
         // setPermissionAsked), and it defaults to false.
         BooleanPreference pref = prefFor(permission);
         // If the user was never asked, the normal system request applies and no dialog is needed.
         if (!pref.getValue(null, properties[0])) {
            return false;
         } else {
            boolean shouldShowRequestPermissionRationale = activity.shouldShowRequestPermissionRationale(permission);
            // Here the stored value is already known to be true, so the result equals
            // !shouldShowRequestPermissionRationale. It is true when the user was asked before and
            // the system no longer offers a rationale.
            return pref.getValue(null, properties[0]) != shouldShowRequestPermissionRationale;
         }
      }
   }

   private static final String prefKey(String key) {
      // Each permission flag is stored under this prefix plus the key; for example,
      // "android.permission.CAMERA" becomes "peramsmds:android.permission.CAMERA".
      return "peramsmds:" + key;
   }

   public static final BooleanPreference prefFor(String key) {
      // The default is false. In the mask convention, 10 sets bits 2 and 8, matching the two null
      // arguments left at their defaults.
      return new BooleanPreference(false, null, prefKey(key), null, 10, null);
   }

   public static final void setPermissionsAsked(String... keys) {
      String[] keyArray = keys;
      int index = 0;

      // Each key is marked in turn, and an empty argument list changes nothing.
      for(int count = keys.length; index < count; ++index) {
         String key = keyArray[index];
         setPermissionAsked(key);
      }

   }

   public static final void setPermissionAsked(String key) {
      // The flag is set with properties[1], the mutable descriptor, and is never cleared by this
      // code.
      prefFor(key).setValue(null, properties[1], true);
   }

   public static final String getAppName(Context context) {
      String name;
      if (context != null) {
         name = Util.getAppName(context, context.getPackageName(), null);
         if (name != null) {
            return name;
         }
      }

      // Either a null context or a null name from Util falls back to this label.
      name = "Unknown App";
      return name;
   }

   public static final ComponentName getDefaultBrowser(Context context) {
      PackageManager pm = context.getPackageManager();
      // The code asks which activities open an https VIEW intent and keeps only the first match.
      // An empty result gives null.
      List list = pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example")), PackageManager.MATCH_DEFAULT_ONLY);
      return list.size() == 0 ? null : new ComponentName(((ResolveInfo)list.get(0)).activityInfo.packageName, ((ResolveInfo)list.get(0)).activityInfo.name);
   }

   public static File getCacheFile$default(Context context, String name, String folder, int mask, Object marker) {
      // Only the folder has a default (bit 1); context and name must always be given.
      if ((mask & 2) != 0) {
         folder = null;
      }

      return getCacheFile(context, name, folder);
   }

   public static final File getCacheFile(Context context, String name, String folder) {
      File file;
      if (folder != null) {
         // The folder is joined as a path segment under the cache directory, and no directory is
         // created here, so a nested folder must exist before the file is written.
         file = new File(context.getCacheDir() + "/" + folder, name);
      } else {
         file = new File(context.getCacheDir(), name);
      }

      return file;
   }

   public static ArrayList queryAllProperties$default(Context context, Uri uri, String where, String[] whereArgs, String[] extraProjection, int max, int mask, Object marker) {
      // The defaults are no selection, no selection arguments, a null projection (ContentResolver
      // then returns all columns) and no row limit.
      if ((mask & 2) != 0) {
         where = null;
      }

      if ((mask & 4) != 0) {
         whereArgs = null;
      }

      if ((mask & 8) != 0) {
         extraProjection = null;
      }

      if ((mask & 16) != 0) {
         max = Integer.MAX_VALUE;
      }

      return queryAllProperties(context, uri, where, whereArgs, extraProjection, max);
   }

   public static final ArrayList<HashMap<String, Serializable>> queryAllProperties(Context context, Uri uri, String where, String[] whereArgs, String[] extraProjection, int max) {
      ArrayList<HashMap<String, Serializable>> list = new ArrayList<>();
      // No sort order is requested, and a null cursor leads to an empty list.
      Cursor c = context.getContentResolver().query(uri, extraProjection, where, whereArgs, null);
      if (c != null) {
         try {
            int counter = 0;

            while(c.moveToNext()) {
               // The limit is checked after advancing, so max 0 returns an empty list.
               if (counter >= max) {
                  break;
               }

               // Values are boxed as Integer, Float, String or byte[], all Serializable, and a
               // NULL column is stored as a null map value.
               HashMap<String, Serializable> row = new HashMap<>();

               try {
                  int columnCount = c.getColumnCount();

                  for(int i = 0; i < columnCount; ++i) {
                     String columnName = c.getColumnName(i);
                     Serializable columnValue;
                     switch(c.getType(i)) {
                     case Cursor.FIELD_TYPE_NULL:
                        columnValue = null;
                        break;
                     case Cursor.FIELD_TYPE_INTEGER:
                        columnValue = c.getInt(i);
                        break;
                     case Cursor.FIELD_TYPE_FLOAT:
                        columnValue = c.getFloat(i);
                        break;
                     case Cursor.FIELD_TYPE_STRING:
                        columnValue = c.getString(i);
                        break;
                     case Cursor.FIELD_TYPE_BLOB:
                        columnValue = c.getBlob(i);
                        break;
                     default:
                        columnValue = c.getString(i);
                     }

                     row.put(columnName, columnValue);
                  }

                  // The counter only advances when every column was read.
                  ++counter;
               } catch (Exception ignored) {
               }

               // A row whose reading threw is still added with the columns read so far, but it
               // does not count toward max, so the list can hold more than max entries.
               list.add(row);
            }
         } finally {
            // The cursor is closed even when the loop exits by an exception.
            c.close();
         }
      }

      return list;
   }

   public static final void playBase64Mp3(MediaPlayer player, String base64EncodedString) {
      try {
         // The Base64 text is passed as a data URI, and prepare() blocks until the source is
         // ready.
         player.setDataSource("data:audio/mp3;base64," + base64EncodedString);
         player.prepare();
         player.start();
      } catch (IOException e) {
         // sneakyThrow always throws, so this throw statement is never reached. The IOException
         // reaches the caller unwrapped even though the method declares no checked exceptions.
         throw AppUtilsKt.<RuntimeException>sneakyThrow(e);
      }
   }

   public static final Completable waitForComplete(MediaPlayer player) {
      // A player that is not currently playing completes at once, whether it never started or
      // already finished.
      if (!player.isPlaying()) {
         return Completable.complete();
      } else {
         final CompletableSubject subject = CompletableSubject.create();
         // This replaces any completion listener already set on the player.
         player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer it) {
               subject.onComplete();
            }
         });
         return subject;
      }
   }

   public static final Single<ActionFireResult> taskToSingle(Task<Void> task) {
      // When isComplete() is true, the result is emitted at once without attaching a listener.
      if (task.isComplete()) {
         return Single.just(new ActionFireResult());
      } else {
         final SingleSubject<ActionFireResult> subject = SingleSubject.create();
         task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public final void onComplete(Task<Void> it) {
               try {
                  // getResult(ApiException.class) throws if the task failed, and any exception it
                  // throws is sent to subscribers as an error.
                  it.getResult(ApiException.class);
                  subject.onSuccess(new ActionFireResult());
               } catch (Exception e) {
                  subject.onError(e);
               }

            }
         });
         return subject;
      }
   }

   public static Object runOrElse$default(Function1 onError, Function0 block, int mask, Object marker) {
      if ((mask & 1) != 0) {
         // Without a handler, a failing block returns null.
         onError = null;
      }

      return runOrElse(onError, block);
   }

   public static final <T> T runOrElse(Function1<? super Throwable, ? extends T> onError, Function0<? extends T> block) {
      try {
         return block.invoke();
      } catch (Throwable e) {
         return onError != null ? onError.invoke(e) : null;
      }
   }

   public static final ByteArrayInputStream inputStream(byte[] bytes) {
      return new ByteArrayInputStream(bytes);
   }

   public static final byte[] toByteArray(Bitmap bitmap) {
      // Mask 3 omits both arguments, so the bitmap is encoded as PNG at quality 100.
      return compressToBytes$default(bitmap, null, 0, 3, null);
   }

   public static byte[] compressToBytes$default(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality, int mask, Object marker) {
      if ((mask & 1) != 0) {
         compressFormat = Bitmap.CompressFormat.PNG;
      }

      if ((mask & 2) != 0) {
         quality = 100;
      }

      return compressToBytes(bitmap, compressFormat, quality);
   }

   public static final byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // Encoding writes into an in-memory stream, and the whole encoded image is returned as one
      // array.
      bitmap.compress(compressFormat, quality, stream);
      return stream.toByteArray();
   }

   // Adds PendingIntent.FLAG_MUTABLE on Android 12 and later
   public static final int withMutableFlag(int flags) {
      // For example, on API 30 the flags come back unchanged, while on API 31 FLAG_MUTABLE is ORed
      // in.
      return AndroidVersion.isBefore(31) ? flags : flags | PendingIntent.FLAG_MUTABLE;
   }

   // Rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased at runtime, so the original checked exception
      // propagates as it is. The return type lets callers write "throw sneakyThrow(e)".
      throw (T)thrown;
   }

   // Property references for the delegated permission preferences
   static final KProperty[] properties;

   static {
      // Index 0 is a read-only descriptor used by shouldShowPermissionDialog, and index 1 is a
      // mutable one used by setPermissionAsked. The order must stay as it is because the callers
      // index into it.
      properties = new KProperty[]{Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinPackage(AppUtilsKt.class, "Library_release"), "wasUserAskedPermission", "<v#0>")), Reflection.mutableProperty0(new MutablePropertyReference0Impl(Reflection.getOrCreateKotlinPackage(AppUtilsKt.class, "Library_release"), "pref", "<v#1>"))};
   }
}
