/*
 * Lists two login-related requests, each pairing a fixed request string with display text read
 * from string resources; find maps a request string back to its constant.
 */
package com.valvonia.main.enums;

import com.valvonia.base.common.base.application.BaseApplication;
import com.valvonia.main.R;

public enum LoginEnum {

    /**
     * Get user information request.
     */
    GET_USER_INFO("checklogin",R.string.login_get_user_info),

    /**
     * Query latest client request.
     */
    QUERY_LATEST_VERSION("queryLatestVersion",R.string.login_query_latest_version);


    private String mValue = null;
    private String mDisplayText = null;

    private LoginEnum(String value,int mDisplayTextResId) {
        this.mValue = value;
        // The text is read once, when the constants are created, so BaseApplication.getInstance()
        // must already return a usable application at that point.
        this.mDisplayText = BaseApplication.getInstance().getResources().getString(mDisplayTextResId);
    }

    public String getDisplayText(){
        return this.mDisplayText;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * A case-sensitive linear scan that returns null when nothing matches, including for a null
     * argument.
     */
    public static LoginEnum find(String value) {
        for (LoginEnum item : values()){
            if (item.mValue.equals(value)) {
                return item;
            }
        }
        return null;
    }

}
