/*
 * Pager adapter over named items. Each item's provider builds a fresh fragment when the pager asks
 * for a page, and the item names serve as page titles.
 */
package products;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

class ProductsListAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragMan;
    /**
     * Calls each provider once, commits a removal of the fragment it returns, then empties the
     * list, so getCount becomes 0.
     */
    public void clearAll() {
        for (int i = 0; i < mItems.size(); i++) {
            fragMan.beginTransaction().remove(mItems.get(i).provider.provide()).commit();
        }
        mItems.clear();
    }

  ProductsListAdapter(FragmentManager fm, List<Item> items) {
    super(fm);
      fragMan = fm;
      // Keeps the caller's list itself, so clearAll empties that same list.
      mItems = items;
  }

  @Override public Fragment getItem(int position) {
    return mItems.get(position).provider.provide();
  }

  @Override public int getCount() {
    return mItems != null ? mItems.size() : 0;
  }

  @Override public CharSequence getPageTitle(int position) {
    return mItems.get(position).name;
  }

  private final List<Item> mItems;

  static class Item {
    final String name;
    final Provider provider;

    Item(String name, Provider provider) {
      this.name = name;
      this.provider = provider;
    }
  }

  interface Provider {
    Fragment provide();
  }
}
