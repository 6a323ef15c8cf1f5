/*
 * Checks that opening MainActivity makes RemoteConfigManager fetch Remote Config and copy the
 * values into AdConfigStore. The test fills FirebaseRemoteConfig.SERVER_VALUES, a static map, with
 * a timeout, a percentage, an empty value, a zero and an unlisted key. It then reads the results
 * back through AdConfigStore, through the sp_ad_config preferences and through ApplyItemModel's
 * rating decision.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratenix.ledflash.AppHost;
import com.bratenix.ledflash.flashlight.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import app.presenter.ApplyItemModel;
import app.theme.PrefsHelper;
import app.theme.model.Material;

/** Job 16: the main screen fetches Remote Config into AdConfigStore. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RemoteConfigManagerTest {

    /**
     * SERVER_VALUES is static, so it is emptied and fetched again after each test to keep these
     * values out of later tests.
     */
    @After
    public void tearDown() {
        FirebaseRemoteConfig.SERVER_VALUES.clear();
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    @Test
    public void listedValuesLandUnderTheSameKeysAndEmptyOnesKeepEarlierValues() throws Exception {
        Application app = AppHost.start();
        RemoteConfigManager.instance = null; // a new process (it would keep an earlier test's context)
        AdConfigStore store = AdConfigStore.getInstance();
        // Seeded beforehand so the test can show that the empty server value for rate_rate does
        // not overwrite it.
        store.putString(app, "rate_rate", "30");
        FirebaseRemoteConfig.SERVER_VALUES.put("timeout_seconds", "7");
        FirebaseRemoteConfig.SERVER_VALUES.put("launch_ad_show", "100");
        FirebaseRemoteConfig.SERVER_VALUES.put("rate_rate", "");
        FirebaseRemoteConfig.SERVER_VALUES.put("rate_show_apply", "0");
        FirebaseRemoteConfig.SERVER_VALUES.put("not_listed", "5");

        Robolectric.buildActivity(MainActivity.class).setup();
        // 100 ms lets the fetch that the main screen starts complete and be copied into the store.
        AppHost.advance(100);

        // A result of 7 means the fetched value was written. The default of 25 would mean the key
        // was never copied.
        assertEquals(7, store.getIntWithDefault(app, "timeout_seconds", 25));
        assertTrue(store.isEnabled(app, "launch_ad_show"));
        assertEquals(30, store.getInt(app, "rate_rate"));
        // The unlisted key never reaches the sp_ad_config file, so only listed keys are copied.
        assertNull(PrefsHelper.getString(app, "sp_ad_config", "not_listed"));
        // rate_show_apply 0: the roll never passes, so rating is asked unless already rated
        assertTrue(new ApplyItemModel(new Material()).shouldShowRate());
    }
}
