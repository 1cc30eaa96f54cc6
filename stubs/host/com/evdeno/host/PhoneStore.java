package com.evdeno.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Stands in for the phone's own SMS and contacts stores (the system content providers
 * content://sms and content://com.android.contacts/phone_lookup/...), which Robolectric does not
 * have. Each keeps its rows in an in-memory SQLite table named for the authority ("sms") or for
 * the first path segment ("phone_lookup": data1 = number, display_name); queries run as asked.
 * Use: PhoneStore.install(), then insert rows through the ContentResolver.
 */
public class PhoneStore extends ContentProvider {

    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(PhoneStore.class, "sms");
        Robolectric.setupContentProvider(PhoneStore.class, "com.android.contacts");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table sms (address text, person text, body text, type int, read int, date int)");
        db.execSQL("create table phone_lookup (data1 text, display_name text)");
        return true;
    }

    private static String table(Uri u) {
        return u.getPathSegments().isEmpty() ? u.getAuthority() : u.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri u, String[] projection, String selection, String[] args, String order) {
        return db.query(table(u), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri u, ContentValues values) {
        db.insert(table(u), null, values);
        return u;
    }

    @Override
    public String getType(Uri u) {
        return null;
    }

    @Override
    public int delete(Uri u, String selection, String[] args) {
        return db.delete(table(u), selection, args);
    }

    @Override
    public int update(Uri u, ContentValues values, String selection, String[] args) {
        return db.update(table(u), values, selection, args);
    }
}
