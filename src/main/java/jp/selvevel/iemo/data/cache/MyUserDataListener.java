package jp.selvevel.iemo.data.cache;

import jp.obtarel.common.provider.FetchCallback;
import jp.selvevel.iemo.model.User;

class MyUserDataListener implements FetchCallback {
    final MyUserData owner;

    MyUserDataListener(MyUserData owner) {
        this.owner = owner;
    }

    @Override
    public void onFetchComplete(boolean success) {
        User me = owner.getData();
        if (me.id != -1) {
            MyScrapBook.getInstance().fetchData(null);
        }
    }
}
