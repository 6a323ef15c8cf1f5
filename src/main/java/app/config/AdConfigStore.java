/*
 * Reads and writes string values in the "sp_ad_config" preference store through PrefsHelper and
 * parses them as ints when read; isInPercentage turns a stored int into a random yes/no roll.
 */
package app.config;

import android.content.Context;

import app.theme.PrefsHelper;

import java.util.Random;

public class AdConfigStore {

    static AdConfigStore instance;

    public static AdConfigStore getInstance() {
        if(instance == null){
            instance = new AdConfigStore();
        }
        return instance;
    }

    /**
     * A missing, empty or non-numeric value returns def instead.
     */
    public int getIntWithDefault(Context context, String key,int def){
        String value = PrefsHelper.getString(context, "sp_ad_config", key);
        if(value != null && value.length() > 0){
            try {
                return Integer.valueOf(value);
            } catch (Exception e){
                return def;
            }

        }else{
            return def;
        }
    }

    /**
     * If any argument is null, nothing is written.
     */
    public void putString(Context context, String key, String value){
        if(context != null && key != null && value != null){
            PrefsHelper.putString(context, "sp_ad_config", key, value);
        }
    }


    public int getInt(Context context, String key){
        String value = PrefsHelper.getString(context, "sp_ad_config", key);
        if(value != null && value.length() > 0){
            try {
                return Integer.valueOf(value);
            } catch (Exception e){
                return 0;
            }

        }else{
            return 0;
        }
    }

    public boolean isEnabled(Context context, String key) {
        return isInPercentage(context,key,100);
    }

    /**
     * nextInt(max) gives 0..max-1. With a stored 30 and max 100, the roll passes for 30 of the 100
     * values. A stored 0, or a missing key (read as 0), never passes. max must be positive.
     */
    public boolean isInPercentage(Context context, String key,int max) {
        Random random = new Random();
        int r = random.nextInt(max);
        int config = getInt(context, key);
        return r < config;
    }
}
