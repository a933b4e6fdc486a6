// Stand-in for appcompat's package-private SuggestionsAdapter: a CursorAdapter over a searchable's suggestions provider.
package suggestions;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import app.search.SuggestionFilter;

public class SuggestionsAdapter extends CursorAdapter implements SuggestionFilter.QueryHost {

  /** The search view the suggestions are shown for. */
  public final View mSearchView;
  /** The searchable whose suggestions provider is asked. */
  public final SearchableInfo mSearchable;

  public SuggestionsAdapter(Context context, View searchView, SearchableInfo searchable) {
    super(context, null, 0);
    mSearchView = searchView;
    mSearchable = searchable;
  }

  /** Asks the searchable's suggestions provider for at most limit rows for query. */
  public Cursor getSearchManagerSuggestions(SearchableInfo searchable, String query, int limit) {
    String authority = searchable == null ? null : searchable.getSuggestAuthority();
    if (authority == null) {
      return null;
    }
    Uri.Builder uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority);
    if (searchable.getSuggestPath() != null) {
      uri.appendEncodedPath(searchable.getSuggestPath());
    }
    uri.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
    String selection = searchable.getSuggestSelection();
    String[] args = null;
    if (selection != null) {
      args = new String[] {query};
    } else {
      uri.appendPath(query);
    }
    // Sent even for a limit of 0 or less, unlike appcompat, which adds it only when positive.
    uri.appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, String.valueOf(limit));
    return mContext.getContentResolver().query(uri.build(), null, selection, args, null);
  }

  /** The text a suggestion row puts in the query: its query column, else its first text line. */
  @Override
  public CharSequence convertToString(Cursor cursor) {
    String text = null;
    for (String column : new String[] {SearchManager.SUGGEST_COLUMN_QUERY, SearchManager.SUGGEST_COLUMN_TEXT_1}) {
      int col = cursor == null ? -1 : cursor.getColumnIndex(column);
      if (text == null && col >= 0) {
        text = cursor.getString(col);
      }
    }
    return text;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    return new TextView(context);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ((TextView) view).setText(convertToString(cursor));
  }
}
