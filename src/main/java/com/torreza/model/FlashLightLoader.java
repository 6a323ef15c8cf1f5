/*
 * Reads an index JSON whose "name" array lists skin folders next to it, and builds one
 * FlashLightBean from each folder's config.json.
 */
package com.torreza.model;

import android.content.Context;

import com.torreza.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FlashLightLoader {

    public static List<FlashLightBean> loadAll(Context context, String configPath){
        String configJson = Utils.readAssetText(context, configPath);
        String basePath = configPath.substring(0, configPath.lastIndexOf("/") + 1);
        try {
            JSONObject jObj = new JSONObject(configJson);
            JSONArray namesArray = jObj.getJSONArray("name");
            List<FlashLightBean> beans = new ArrayList<>(namesArray.length());
            for (int i = 0; i < namesArray.length(); i++) {
                // A skin whose init fails is added as null, so the list keeps one entry per name
                // and may hold nulls.
                beans.add(FlashLightBean.init(context, basePath + namesArray.getString(i) + "/config.json"));
            }
            return beans;
        } catch (JSONException e) {
            e.printStackTrace();
            // A broken index gives an empty list rather than null.
            return new ArrayList<>(0);
        }
    }

}
