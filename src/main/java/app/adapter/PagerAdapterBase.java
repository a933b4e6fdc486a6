/*
 * Acts as a pager adapter that reports Integer.MAX_VALUE pages. Every other overridden callback
 * throws, as throw null does, so getCount is the only method that returns normally.
 */
package app.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class PagerAdapterBase extends PagerAdapter {

  @Override
  public int getCount() {
    // The largest int, so paging by position never reaches a last page.
    return Integer.MAX_VALUE;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    throw null;
  }

  @Override
  public void startUpdate(ViewGroup container) {
    throw null;
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
    throw null;
  }

  @Override
  public void finishUpdate(ViewGroup container) {
    throw null;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    throw null;
  }

  @Override
  public Parcelable saveState() {
    throw null;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    throw null;
  }
}
