/*
 * Callback pair for a user info request: success delivers a UserInfo, failure carries no details.
 */
package com.obdetix.sdk.module.dataresult;

import com.obdetix.sdk.module.bean.UserInfo;

public interface  UserInfoCallback {

        void onGetUserInfoSucc(UserInfo userInfo);

        void onGetUserInfoFailed();
}
