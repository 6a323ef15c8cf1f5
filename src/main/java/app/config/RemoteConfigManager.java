/*
 * Fetches remote config values and copies a fixed set of ad and rating keys into AdConfigStore,
 * where other code reads them as ints. fetchConfig, or initAndFetch, first obtains the remote
 * config instance and then starts fetch-and-activate. The completion listener is tied to the given
 * activity and calls applyAdConfig whether or not the fetch succeeded. The single instance keeps
 * the first Context it receives, and every stored value is written with that Context.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class RemoteConfigManager {
    /**
     * Assigned only in setUpRemoteConfig, and applyAdConfig reads it, so a fetch call must set it
     * up before any values are copied.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Context for every AdConfigStore write; it comes from the first getInstance call.
     */
    Context context;
    public RemoteConfigManager(){

    }

    public RemoteConfigManager(Context context){
        this.context = context;
    }

    static RemoteConfigManager instance;
    /**
     * Double-checked creation under the class lock. Later calls ignore their context argument and
     * return the first instance.
     */
    public static RemoteConfigManager getInstance(Context context){
        if(instance == null){
            synchronized (RemoteConfigManager.class){
                if(instance == null){
                    instance = new RemoteConfigManager(context);
                }
            }
        }
        return instance;
    }

    public void fetchConfig(Activity activity){
        setUpRemoteConfig();
        try {
            // Because the listener is bound to the activity, it is removed when that activity
            // stops. applyAdConfig then does not run for a fetch that completes after that point.
            remoteConfig.fetchAndActivate().addOnCompleteListener(activity,
                    new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                Log.i("Test", "FirebaseConfig params updated: " + task.getResult().booleanValue());
                            } else {
                                Log.i("Test", "FirebaseConfig params not updated: ");
                            }

                            // Also runs when the fetch fails, so the values the remote config
                            // currently holds are still copied into the store.
                            applyAdConfig();
                        }
                    });
        } catch (Exception e){
            // An exception while starting the fetch is only printed, and no values are copied for
            // that call.
            e.printStackTrace();
        }

    }

    /**
     * Each key is stored under the same name. An empty value, which is what the library returns
     * for a key with no value, is skipped, so the value stored earlier stays. Keys not listed here
     * never reach AdConfigStore.
     */
    private void applyAdConfig() {
        String is_show_loading = remoteConfig.getString("is_show_loading");
        if(is_show_loading != null && !is_show_loading.isEmpty()){
            AdConfigStore.getInstance().putString(context, "is_show_loading", is_show_loading);
        }
        String timeout_seconds = remoteConfig.getString("timeout_seconds");
        if(timeout_seconds != null && !timeout_seconds.isEmpty()){
            AdConfigStore.getInstance().putString(context, "timeout_seconds", timeout_seconds);
        }
        String outcall_result_show = remoteConfig.getString("outcall_result_show");
        if(outcall_result_show != null && !outcall_result_show.isEmpty()){
            AdConfigStore.getInstance().putString(context, "outcall_result_show", outcall_result_show);
        }
        String incall_result_show = remoteConfig.getString("incall_result_show");
        if(incall_result_show != null && !incall_result_show.isEmpty()){
            AdConfigStore.getInstance().putString(context, "incall_result_show", incall_result_show);
        }

        String launch_inter2 = remoteConfig.getString("launch_inter2");
        if(launch_inter2 != null && !launch_inter2.isEmpty()){
            AdConfigStore.getInstance().putString(context, "launch_inter2", launch_inter2);
        }

        String back_inter2 = remoteConfig.getString("back_inter2");
        if(back_inter2 != null && !back_inter2.isEmpty()){
            AdConfigStore.getInstance().putString(context, "back_inter2", back_inter2);
        }
        String download_inter2 = remoteConfig.getString("download_inter2");
        if(download_inter2 != null && !download_inter2.isEmpty()){
            AdConfigStore.getInstance().putString(context, "download_inter2", download_inter2);
        }
        String launch_ad_show = remoteConfig.getString("launch_ad_show");
        if(launch_ad_show != null && !launch_ad_show.isEmpty()){
            AdConfigStore.getInstance().putString(context, "launch_ad_show", launch_ad_show);
        }
        String exit_ad_show = remoteConfig.getString("exit_ad_show");
        if(exit_ad_show != null && !exit_ad_show.isEmpty()){
            AdConfigStore.getInstance().putString(context, "exit_ad_show", exit_ad_show);
        }
        String detial_ad_show = remoteConfig.getString("detial_ad_show");
        if(detial_ad_show != null && !detial_ad_show.isEmpty()){
            AdConfigStore.getInstance().putString(context, "detial_ad_show", detial_ad_show);
        }
        String trigger_ad_show = remoteConfig.getString("trigger_ad_show");
        if(trigger_ad_show != null && !trigger_ad_show.isEmpty()){
            AdConfigStore.getInstance().putString(context, "trigger_ad_show", trigger_ad_show);
        }
        String download_ad_show = remoteConfig.getString("download_ad_show");
        if(download_ad_show != null && !download_ad_show.isEmpty()){
            AdConfigStore.getInstance().putString(context, "download_ad_show", download_ad_show);
        }

        String rate_rate = remoteConfig.getString("rate_rate");
        // TextUtils.isEmpty performs the same null-or-empty test as the other checks in this
        // method.
        if(!TextUtils.isEmpty(rate_rate)){
            AdConfigStore.getInstance().putString(context, "rate_rate", rate_rate);
        }

        String rate_user = remoteConfig.getString("rate_user");
        if(!TextUtils.isEmpty(rate_user)){
            AdConfigStore.getInstance().putString(context, "rate_user", rate_user);
        }

        String rate_again_times = remoteConfig.getString("rate_again_times");
        if(!TextUtils.isEmpty(rate_again_times)){
            AdConfigStore.getInstance().putString(context, "rate_again_times", rate_again_times);
        }
        String detial_native_ad_show = remoteConfig.getString("detial_native_ad_show");
        if(detial_native_ad_show != null && !detial_native_ad_show.isEmpty()){
            AdConfigStore.getInstance().putString(context, "detial_native_ad_show", detial_native_ad_show);
        }
        String back_ad_show = remoteConfig.getString("back_ad_show");
        if(back_ad_show != null && !back_ad_show.isEmpty()){
            AdConfigStore.getInstance().putString(context, "back_ad_show", back_ad_show);
        }
        String click_ad_times = remoteConfig.getString("click_ad_times");
        if(click_ad_times != null && !click_ad_times.isEmpty()){
            AdConfigStore.getInstance().putString(context, "click_ad_times", click_ad_times);
        }
        String setting_native_ad_show = remoteConfig.getString("setting_native_ad_show");
        if(setting_native_ad_show != null && !setting_native_ad_show.isEmpty()){
            AdConfigStore.getInstance().putString(context, "setting_native_ad_show", setting_native_ad_show);
        }
    }

    private void setUpRemoteConfig() {
        // Settings built with no options keep the library's default fetch timeout and interval.
        // The settings call is asynchronous, and the fetch does not wait for it to finish.
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettingsAsync(configSettings);

    }

    /**
     * Sets up here and then calls fetchConfig, which sets up again before fetching.
     */
    public void initAndFetch(Activity activity) {
        setUpRemoteConfig();
        fetchConfig(activity);
    }
}
