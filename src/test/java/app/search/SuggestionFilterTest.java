/*
 * Tests SuggestionFilter over a SuggestionsAdapter that queries a real content provider. Names
 * returns the fixed names whose lowercase form contains the query URI's last path segment, and
 * searchable builds a SearchableInfo that points suggestions at that provider's authority. The
 * test shows the SearchView's window, filters and waits for the count callback, then hides the
 * view, filters again and finds no results while the adapter keeps its earlier rows.
 */
package app.search;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import suggestions.SuggestionsAdapter;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SuggestionFilterTest {
    int found = -1;

    /** A suggestions provider: the names that contain the query. */
    public static class Names extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", SearchManager.SUGGEST_COLUMN_TEXT_1});
            for (String name : new String[]{"River climb", "Forest sprint", "Lake loop"}) {
                // Row ids count up from 0 as rows are added; for "ri", river climb and forest
                // sprint match and lake loop does not, giving 2 rows.
                if (name.toLowerCase().contains(uri.getLastPathSegment())) cursor.addRow(new Object[]{cursor.getCount(), name});
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The searchable as the system hands it over: no labels, suggestions from the given authority. */
    static SearchableInfo searchable(String authority) {
        // Fields are written in the order SearchableInfo's parcel reader takes them, and the
        // suggest authority is the only non-zero, non-null value.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.writeString(null);
        for (int i = 0; i < 10; i++) parcel.writeInt(0);
        for (String s : new String[]{authority, null, null, null, null}) parcel.writeString(s);
        parcel.writeInt(0);
        parcel.writeInt(0);
        parcel.writeString(null);
        for (int i = 0; i < 5; i++) parcel.writeInt(0);
        // The creator must read from the start of what was written.
        parcel.setDataPosition(0);
        return SearchableInfo.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void suggestsOnlyWhileTheSearchViewShows() throws Exception {
        // Registers Names under the authority suggest.test, which searchable below names.
        Robolectric.buildContentProvider(Names.class).create("suggest.test");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchView search = new SearchView(activity);
        activity.setContentView(search);
        // The window manager shows the window: Robolectric's window session leaves that to the test.
        search.getViewRootImpl().dispatchAppVisibility(true);
        // The visibility change is dispatched rather than applied at once, hence the wait.
        TestApp.waitFor(() -> search.getWindowVisibility() == View.VISIBLE);
        SuggestionsAdapter adapter = new SuggestionsAdapter(activity, search, searchable("suggest.test"));
        SuggestionFilter filter = new SuggestionFilter(adapter);
        // found starts at -1, so a reply of 0 can be told apart from no reply yet.
        filter.filter("ri", count -> found = count);
        TestApp.waitFor(() -> found >= 0);
        assertEquals(2, found);
        assertEquals(2, adapter.getCount());
        // Item 1 is the second matching row, and the filter turns it into its text column.
        assertEquals("Forest sprint", filter.convertResultToString(adapter.getItem(1)));
        search.setVisibility(View.GONE);
        found = -1;
        // Lake loop would match "lake", so a 0 here comes from the hidden view, not the data.
        filter.filter("lake", count -> found = count);
        TestApp.waitFor(() -> found >= 0);
        assertEquals(0, found);
        // The adapter keeps the two earlier rows rather than being cleared.
        assertEquals(2, adapter.getCount());
    }
}
