package jp.selvevel.iemo.data.cache;

import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.auth.AccountSession;
import jp.selvevel.iemo.api.ApiUrls;
import jp.selvevel.iemo.model.User;

public class MyUserData extends UserDataCache {

    @Override
    protected User createDefaultData() {
        return super.getDefaultUser();
    }

    private static MyUserData instance = null;
    public static MyUserData getInstance() {
        if (instance == null) {
            instance = new MyUserData();
        }
        return instance;
    }

    private MyUserData() {
        super(ApiUrls.ACCOUNT_MYSELF, true, true, true);
    }

    @Override
    protected String buildCacheFilename() {
        return "myself_user_data";
    }

    @Override
    protected void loadData(FetchCallback listener) {
        if (!AccountSession.isLoggedIn()) {
            notifyFailure(listener);
            return;
        }

        super.loadData(listener);
    }

    public void refresh() {
        fetchData(new MyUserDataListener(this));
    }

    public void reset() {
        deleteCache();
        MyScrapBook.reset();
        clear();
    }

    public void decrementPostingsCount() {
        User user = getData();
        if (user.postingsCount > 0) {
            user.postingsCount--;
            notifyListeners();
        }
    }
}
