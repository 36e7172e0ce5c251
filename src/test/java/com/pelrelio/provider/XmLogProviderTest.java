/*
 * Drives XmLogProvider through the application's ContentResolver against tb_log. It checks the row
 * Uris of insert with change notification, that selections and sort order are passed through, that
 * an item Uri combines with a selection, and the MIME types. Each test gets a fresh application
 * and so a fresh database, which keeps ids and counts starting from an empty table.
 */
package com.pelrelio.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmLogProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Gives the new row's Uri, or null when the insert fails.
     */
    private Uri insert(long occurredTime, String actionJson) {
        ContentValues values = new ContentValues();
        values.put("occurredTime", occurredTime);
        values.put("actionJson", actionJson);
        return resolver.insert(XmLogProvider.CONTENT_URI, values);
    }

    /**
     * Joins the actionJson of the matching rows, newest first, with spaces, for example "c b a".
     * It gives "" when nothing matches. With no args given, an empty array is passed as
     * selectionArgs.
     */
    private String actions(Uri uri, String selection, String... args) {
        StringBuilder text = new StringBuilder();
        try (Cursor cursor = resolver.query(uri, new String[]{"actionJson"}, selection, args, "occurredTime DESC")) {
            while (cursor.moveToNext()) text.append(cursor.getString(0)).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void insertGivesItsRowUriAndNotifies() {
        Uri uri = insert(1, "a");
        // A row Uri is CONTENT_URI with the row id appended.
        assertEquals(ContentUris.withAppendedId(XmLogProvider.CONTENT_URI, ContentUris.parseId(uri)), uri);
        // The change is announced on the row's own Uri, and it is the first notification recorded.
        assertEquals(uri, shadowOf(resolver).getNotifiedUris().get(0).uri);
        assertEquals("a", actions(uri, null));

        ContentValues unknownColumn = new ContentValues();
        unknownColumn.put("noSuchColumn", 1);
        // An unknown column makes the insert fail; the provider returns null rather than throwing.
        assertNull(resolver.insert(XmLogProvider.CONTENT_URI, unknownColumn));
    }

    @Test
    public void queryTakesSelectionArgsAndSortOrder() {
        Uri first = insert(1, "a");
        insert(2, "b");
        insert(3, "c");
        assertEquals("c b a", actions(XmLogProvider.CONTENT_URI, null));
        // "occurredTime<?" with "3" keeps times 1 and 2, and the descending order gives "b a".
        assertEquals("b a", actions(XmLogProvider.CONTENT_URI, "occurredTime<?", "3"));
        // On a row Uri both the id and the selection must hold; row 1 has time 1, not above 1, so
        // nothing matches.
        assertEquals("", actions(first, "occurredTime>?", "1"));
    }

    @Test
    public void updateOneRowOrBySelection() {
        Uri first = insert(1, "a");
        insert(2, "b");
        ContentValues values = new ContentValues();
        values.put("actionJson", "x");
        // The row Uri names time 1 while the selection asks for 2, so no row matches. The next
        // call agrees on time 1 and changes one row.
        assertEquals(0, resolver.update(first, values, "occurredTime=?", new String[]{"2"}));
        assertEquals(1, resolver.update(first, values, "occurredTime=?", new String[]{"1"}));
        // Row 2 keeps "b" and row 1 now holds "x", newest first.
        assertEquals("b x", actions(XmLogProvider.CONTENT_URI, null));
        values.put("actionJson", "y");
        // The table Uri with no selection changes every row; both count.
        assertEquals(2, resolver.update(XmLogProvider.CONTENT_URI, values, null, null));
        assertEquals("y y", actions(XmLogProvider.CONTENT_URI, null));
    }

    @Test
    public void deleteOneRowBySelectionOrAll() {
        Uri first = insert(1, "a");
        insert(2, "b");
        insert(3, "c");
        insert(4, "d");
        assertEquals(0, resolver.delete(first, "occurredTime=?", new String[]{"2"}));
        // The key column is named id, so it can appear in a selection.
        assertEquals(1, resolver.delete(first, "id=?", new String[]{String.valueOf(ContentUris.parseId(first))}));
        // Removes the time-2 row; with row 1 gone, times 3 and 4 remain, giving "d c".
        assertEquals(1, resolver.delete(XmLogProvider.CONTENT_URI, "occurredTime=?", new String[]{"2"}));
        assertEquals("d c", actions(XmLogProvider.CONTENT_URI, null));
        assertEquals(2, resolver.delete(XmLogProvider.CONTENT_URI, null, null));
        assertEquals("", actions(XmLogProvider.CONTENT_URI, null));
    }

    @Test
    public void typeOfItemTableAndOtherUris() {
        // Any id after the table path is an item; a path that the provider does not know gives
        // null.
        assertEquals("vnd.android.cursor.item/xmlog", resolver.getType(Uri.withAppendedPath(XmLogProvider.CONTENT_URI, "5")));
        assertEquals("vnd.android.cursor.dir/xmlog", resolver.getType(XmLogProvider.CONTENT_URI));
        assertNull(resolver.getType(Uri.parse("content://com.besteye.provider.log/other")));
    }
}
