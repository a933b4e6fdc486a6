/*
 * Runs search-suggestion queries for an adapter given as a QueryHost, which must be both a
 * SuggestionsAdapter and a CursorAdapter or the casts throw ClassCastException. Filter runs
 * performFiltering on a worker thread and publishResults on the UI thread, so only the cursor swap
 * happens on the UI thread.
 */
package app.search;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import androidx.cursoradapter.widget.CursorAdapter;

import suggestions.SuggestionsAdapter;

public class SuggestionFilter extends Filter {

    /**
     * QueryHost declares no methods; every use casts this field to the concrete adapter types.
     */
    public QueryHost adapter;
    public SuggestionFilter(QueryHost adapter) {
        this.adapter = adapter;
    }
    @Override
    public CharSequence convertResultToString(Object obj) {
        return ((SuggestionsAdapter) adapter).convertToString((Cursor) obj);
    }
    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        SuggestionsAdapter suggestions = (SuggestionsAdapter) adapter;
        String query;
        if (constraint != null) {
            query = constraint.toString();
        } else {
            // A null constraint is treated as an empty query.
            query = "";
        }
        Cursor cursor = null;
        // only query while the search view is shown
        if (suggestions.mSearchView.getVisibility() == View.VISIBLE && suggestions.mSearchView.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = suggestions.getSearchManagerSuggestions(suggestions.mSearchable, query, 50);
                if (cursor != null) {
                    // Calling getCount here makes the cursor do its loading work on the filter
                    // thread rather than later on the UI thread.
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                // A failed query is logged and treated as having no results.
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                cursor = null;
            }
        }

        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }
    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        CursorAdapter cursorAdapter = (CursorAdapter) this.adapter;
        Cursor oldCursor = cursorAdapter.getCursor();
        // A null result or the cursor already shown leaves the adapter untouched, so the previous
        // suggestions stay; changeCursor closes the cursor it replaces.
        if (results.values != null && results.values != oldCursor) {
            ((SuggestionsAdapter) this.adapter).changeCursor((Cursor) results.values);
        }
    }



    public interface QueryHost {
    }
}
