/*
 * Exposes a LiveData of paged Places built from ItemDataSourceFactory, with pages of
 * ItemDataSource.PAGE_SIZE and no placeholders, plus refresh to reload from the first page.
 */
package mytrip.app.mytripapp.UI.Adapters.Product;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import mytrip.app.mytripapp.Medol.Places.Places;

public class ItemViewModel extends ViewModel {
    public LiveData<PagedList<Places>> itemPagedList;
    public LiveData<PageKeyedDataSource<Integer, Places>> liveDataSource;


    public ItemViewModel(Activity activity) {
        ItemDataSourceFactory itemDataSourceFactory = new ItemDataSourceFactory(activity);
        liveDataSource = itemDataSourceFactory.getItemLiveDataSource();
        PagedList.Config pagedListConfig =
                new PagedList.Config.Builder()
                        .setEnablePlaceholders(false)
                        .setPageSize(ItemDataSource.PAGE_SIZE).build();

        // The builder calls the factory's create for the first source, and again after each
        // invalidation.
        itemPagedList = new LivePagedListBuilder(itemDataSourceFactory, pagedListConfig).build();
    }

    public void refresh() {
        // Null until the first source has been created; invalidating makes the builder call create
        // again and emit a new list that begins with loadInitial.
        if (liveDataSource.getValue() != null) {
            liveDataSource.getValue().invalidate();
        }
    }
}
