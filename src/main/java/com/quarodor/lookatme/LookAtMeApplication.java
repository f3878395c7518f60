/*
 * Sets up the app-wide shared state at process start: the contexts of the zip and file helpers,
 * the shared DataProvider, fixed game-data settings and the theme helper, all before the base
 * class's onCreate runs. A stored theme value of 3 or more, when a current user exists, is reset
 * to 0 on both the provider and the user's sticker before the shared provider is released. On low
 * memory, the image cache of the BitmapAjaxCallback library is cleared.
 */
package com.quarodor.lookatme;

import com.androidquery.callback.BitmapAjaxCallback;
import com.quarodor.lookatme.common.BaseApplication;
import com.quarodor.lookatme.common.util.DataFileUtil;
import com.quarodor.lookatme.common.util.GameDataZip;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.Theme;

import kr.co.quarodor.lookatme.data.core.DataProvider;

public class LookAtMeApplication extends BaseApplication {
    @Override
    public void onCreate() {
        GameDataZip.mContext = this;
        Settings.clearDailyMissionKey();
        DataProvider.createSharedInstance(this);
        // The user check comes first because the reset below dereferences getCurrentUser().
        if (DataProvider.getSharedInstance(this).getCurrentUser() != null && DataProvider.getSharedInstance(this).getTheme().intValue() >= 3) {
            DataProvider.getSharedInstance(this).setTheme(0);
            DataProvider.getSharedInstance(this).getCurrentUser().getSticker().setTheme(0);
            DataProvider.releaseSharedInstance(this);
        }
        DataFileUtil.setContext(this);
        kr.co.quarodor.lookatme.data.core.Settings.setUseRandomGameLevel(false);
        kr.co.quarodor.lookatme.data.core.Settings.setUseVirtualUser(false);
        Theme.init(this);
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        BitmapAjaxCallback.clearCache();
    }
}
