/*
 * A content provider that answers contact queries with fixed rows. A phone-number query returns
 * one number, and only when contact 7 is named. Any other URI gets a single contacts row whose id
 * is the URI's last path segment and that always reports a phone number. Inserts, updates and
 * deletes change nothing.
 */
package com.tortetor.homescreen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/** The phone's contacts for tests: contact 7 with one number, "+91 98200-12345". */
public class PhoneContacts extends ContentProvider {
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
            MatrixCursor phones = new MatrixCursor(new String[] { Phone.NUMBER });
            // the screens name the contact either as a selection argument or inside the selection
            if ((args != null && "7".equals(args[0])) || selection.equals(Phone.CONTACT_ID + "=7")) {
                phones.addRow(new Object[] { "+91 98200-12345" });
            }
            return phones;
        }
        MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
                ContactsContract.Contacts.HAS_PHONE_NUMBER });
        // For example, a URI ending in /7 yields the row (7, "1").
        contacts.addRow(new Object[] { uri.getLastPathSegment(), "1" });
        return contacts;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
