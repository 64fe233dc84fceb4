package jp.selvevel.iemo.data.cache;

import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.model.User;

public class EmptyUserData extends UserDataCache {

    @Override
    protected Object createDefaultData() {
        return super.getDefaultUser();
    }

    public EmptyUserData() {
        super("", true, false, false);
    }

    @Override
    protected void loadData(FetchCallback listener) {
        setData(new User(true));
        notifySuccess(listener);
    }

}
