package jp.selvevel.iemo.data.cache;

import java.util.ArrayList;

import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.model.Album;

public class MyScrapBook extends ScrapBookLoader {

    public static MyScrapBook instance = null;
    public static MyScrapBook getInstance() {
        if (instance == null) {
            instance = new MyScrapBook();
        }
        return instance;
    }

    protected static void reset() {
        getInstance().deleteCache();
        getInstance().clear();
        instance = null;
    }

    public MyScrapBook() {
        super(true, AccountSession.getUserId());
    }

    @Override
    protected String buildCacheFilename() {
        return "myself_scrap_book_data";
    }

    public void removeEntry(Album album) {
        ArrayList<Album> items = getItems();
        int size = items.size();
        boolean removed = false;
        for (int i=0; i<size; ++i) {
            if (items.get(i).id == album.id) {
                items.remove(i);
                removed = true;
                break;
            }
        }

        if (removed) {
            setItems(items);
        }
    }

    public void updateEntry(Album album) {
        ArrayList<Album> items = getItems();
        int size = items.size();
        boolean updated = false;
        for (int i=0; i<size; ++i) {
            if (items.get(i).id == album.id) {
                items.set(i, album);
                updated = true;
                break;
            }
        }

        if (updated) {
            setItems(items);
        }
    }
}
