/*
 * Implements the user provider by passing account and user-info requests to the UserRepository
 * singleton. updateUmengAccount keeps analytics sign-in in line with login state.
 */
package com.evleto.component.user;

import android.content.Context;

import com.evleto.component.core.base.bean.AccountBean;
import com.evleto.component.core.providers.IUserProvider;
import com.evleto.component.core.sdk.umeng.UmengUtils;
import com.evleto.component.core.utils.AccountManager;
import com.evleto.component.user.data.UserRepository;
import com.evleto.general.network.http.HttpResult;
import com.evleto.general.network.http.Transformer;
import com.evleto.general.network.observers.DataObserver;

import io.reactivex.Observable;

public class UserProvider implements IUserProvider {

    private static Long lastUpdateUmengAccountTime = 0L;

    @Override
    public void init(Context context) {

    }

    @Override
    public Observable<HttpResult<AccountBean>> fetchAccount() {
        return UserRepository.Companion.getInstance().fetchAccount();
    }

    @Override
    public Observable<HttpResult<AccountBean>> fetchUserInfo() {
        return UserRepository.Companion.getInstance().fetchUserInfo();
    }

    /**
     * When logged in, it fetches user info on the schedulers Transformer picks. The success
     * callback signs Umeng in with the account's category and id, and errors are dropped silently.
     * When logged out, it signs Umeng out with no request.
     */
    @Override
    public void updateUmengAccount() {
        if (AccountManager.getInstance().isLogin()) {
            fetchUserInfo().compose(Transformer.switchSchedulers())
                    .subscribe(new DataObserver<AccountBean>() {
                        @Override
                        public void onSuccess(AccountBean data) {
                            UmengUtils.onAccountSignIn(data.getCategory(), data.getId());
                        }

                        @Override
                        public void onError(String errorMsg) {

                        }
                    });
        } else {
            UmengUtils.onAccountSignOut();
        }
    }
}
