/*
 * Each AppLog wraps app_log.txt in the app's files directory. get makes a new instance each time,
 * but all instances share one static lock, so every read and write in the process is serialized. A
 * line holds the time in millis, the tag and the message, separated by tabs, and escape and
 * unescape keep tabs, newlines and backslashes inside fields from breaking that layout. removeTag
 * rewrites the whole file.
 */
package com.fenvolia.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The log the app keeps, one entry a line in a file of its own: time, tag and message.
 */
public final class AppLog {
    private static final Object LOCK = new Object();
    private final File file;

    private AppLog(Context context) {
        file = new File(context.getApplicationContext().getFilesDir(), "app_log.txt");
    }

    public static AppLog get(Context context) {
        return new AppLog(context);
    }

    public void add(String tag, String message) {
        // A null tag or message is written as an empty field.
        String line = System.currentTimeMillis() + "\t" + escape(tag) + "\t" + escape(message) + "\n";
        synchronized (LOCK) {
            // Append mode creates the file if it is absent; a failed write is printed and the
            // entry is dropped.
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The entries, oldest first. */
    public List<Entry> read() {
        List<Entry> entries = new ArrayList<>();
        synchronized (LOCK) {
            if (!file.exists()) return entries;
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    // A limit of 3 keeps any tab inside the message. Escaped fields never hold a
                    // raw tab, so a line written by add splits into exactly three parts, and any
                    // other line is skipped.
                    String[] parts = line.split("\t", 3);
                    if (parts.length == 3) entries.add(new Entry(Long.parseLong(parts[0]), unescape(parts[1]), unescape(parts[2])));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return entries;
    }

    /** Keeps only the entries whose tag is not the given one. */
    public void removeTag(String tag) {
        synchronized (LOCK) {
            // read takes LOCK again, which Java monitors allow for the same thread. Holding it
            // across read, clear and re-adding keeps other writers from interleaving.
            List<Entry> entries = read();
            clear();
            for (Entry entry : entries) {
                // A null tag matches entries stored with an empty tag, since escape writes null as
                // empty. Surviving entries go back through add, so they take the current time.
                if (!entry.getTag().equals(tag == null ? "" : tag)) add(entry.getTag(), entry.getMessage());
            }
        }
    }

    public void clear() {
        synchronized (LOCK) {
            file.delete();
        }
    }

    private static String escape(String text) {
        // The backslash is doubled first, so the backslashes added for newline and tab are not
        // doubled again. For example, a tab becomes backslash-t, while a literal backslash-t
        // becomes backslash-backslash-t.
        return text == null ? "" : text.replace("\\", "\\\\").replace("\n", "\\n").replace("\t", "\\t");
    }

    private static String unescape(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A backslash pairs with the next character: n and t map back to newline and tab, and
            // anything else, including a second backslash, is kept as it is. A trailing lone
            // backslash is copied.
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                builder.append(next == 'n' ? '\n' : next == 't' ? '\t' : next);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static final class Entry {
        private final long time;
        private final String tag;
        private final String message;

        Entry(long time, String tag, String message) {
            this.time = time;
            this.tag = tag;
            this.message = message;
        }

        public long getTime() {
            return time;
        }

        public String getTag() {
            return tag;
        }

        public String getMessage() {
            return message;
        }
    }
}
