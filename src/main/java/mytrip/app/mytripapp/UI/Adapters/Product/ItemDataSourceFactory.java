/*
 * Creates a new ItemDataSource each time the paging library asks for one and publishes it through
 * a LiveData, so the view model can reach the current source and invalidate it.
 */
package mytrip.app.mytripapp.UI.Adapters.Product;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import mytrip.app.mytripapp.Medol.Places.Places;

public class ItemDataSourceFactory extends DataSource.Factory {

    private MutableLiveData<PageKeyedDataSource<Integer, Places>> itemLiveDataSource = new MutableLiveData<>();
    Activity activity;

    public ItemDataSourceFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public DataSource<Integer, Places> create() {
        ItemDataSource itemDataSource = new ItemDataSource(activity);
        // postValue rather than setValue, because the library may call create off the main thread.
        itemLiveDataSource.postValue(itemDataSource);

        return itemDataSource;
    }

    public MutableLiveData<PageKeyedDataSource<Integer, Places>> getItemLiveDataSource() {
        return itemLiveDataSource;
    }

}
