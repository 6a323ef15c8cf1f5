/*
 * Holds one flashlight skin's settings as a LitePal record, built by init from a JSON config file
 * in the app's assets. init reads the file and takes the name and color from it. It turns the
 * three image file names into full asset paths by putting the config file's folder in front of
 * each. It returns null when the path is empty or the JSON cannot be read.
 */
package com.torreza.model;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.torreza.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class FlashLightBean extends LitePalSupport {

    /**
     * LitePal makes this column required and unique, so two skins with the same name cannot both
     * be saved.
     */
    @Column(nullable = false, unique = true)
    private String name;       //名字
    private int color;         //颜色
    @Column(nullable = false)
    private String head_space; //顶部空白图 assets
    private String small_skin; //皮肤预览图 assets
    @Column(nullable = false)
    private String skin;       //皮肤图 assets
    private String config;     //配置文件 assets

    public int getColor() {
        return color;
    }

    public String getConfig() {
        return config;
    }

    public String getHead_space() {
        return head_space;
    }

    public String getName() {
        return name;
    }

    public String getSkin() {
        return skin;
    }

    public String getSmall_skin() {
        return small_skin;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setHead_space(String head_space) {
        this.head_space = head_space;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSkin(String skin) {
        this.skin = skin;
    }

    public void setSmall_skin(String small_skin) {
        this.small_skin = small_skin;
    }

    public static FlashLightBean init(Context context, String configPath) {
        if (TextUtils.isEmpty(configPath)) return null;
        FlashLightBean bean = new FlashLightBean();
        bean.setConfig(configPath);
        // Keeps the folder with its trailing slash, so "flash_light/red/config.json" gives
        // "flash_light/red/"; a path with no slash gives an empty prefix, since lastIndexOf
        // returns -1.
        String basePath = configPath.substring(0, configPath.lastIndexOf('/') + 1);
        // A missing asset gives empty text, which fails to parse below, so init returns null.
        String configJson = Utils.readAssetText(context, configPath);
        try {
            JSONObject jObj  = new JSONObject(configJson);
            bean.setName(jObj.getString("name"));
            String colorStr = jObj.getString("color");
            // Drops the first two characters and puts "#" in front, so "0xffeb202a" becomes
            // "#ffeb202a"; a string that is too short or not hex throws an exception that this
            // catch does not handle.
            bean.setColor(Color.parseColor("#" + colorStr.substring(2)));
            bean.setHead_space(basePath + jObj.getString("head_space"));
            bean.setSmall_skin(basePath + jObj.getString("small_skin"));
            bean.setSkin(basePath + jObj.getString("skin"));
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
