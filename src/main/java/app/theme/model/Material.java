/*
 * Carries one theme's data from server JSON to the list adapter and to the preview screen, where
 * it travels as a Serializable intent extra. fromJson reads display fields such as name, image and
 * video URLs and description from a nested "material" object, and the index, lock, new, hot,
 * recommendation, g_id and voice values from the top-level object. Keys that are missing or JSON
 * null leave Java defaults, null or 0. uniqid and update_time are never filled by fromJson and
 * change only through their setters.
 */
package app.theme.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Material  implements Serializable {

    private int index;

    private int uniqid;

    /**
     * Display name; the list also uses it as the preference key for the star state and as the
     * analytics value on click.
     */
    private String item_name;

    private int g_id;

    private int is_rec;

    private int is_new;

    /**
     * The list shows the hot badge only when this is exactly 1.
     */
    private int is_hot;

    private int is_outside;

    private String small_image_url;

    private String big_image_url;

    /**
     * Filled from the JSON key "out_big_image", not from a key named like this field.
     */
    private String big_out_img;

    /**
     * The list hides the cover overlay only when this is 0.
     */
    private int is_voice;

    /**
     * ThemeFiles.getThemeFilePath maps this URL to a local file, and the list plays a preview only
     * when that file exists.
     */
    private String video_url;

    private String desc;

    private int is_lock;

    private String update_time;

    public String getBig_image_url() {
        return big_image_url;
    }

    public String getBig_out_img() {
        return big_out_img;
    }

    public String getDesc() {
        return desc;
    }

    public int getG_id() {
        return g_id;
    }

    public int getIndex() {
        return index;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getIs_outside() {
        return is_outside;
    }

    public int getIs_rec() {
        return is_rec;
    }

    public int getIs_voice() {
        return is_voice;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getSmall_image_url() {
        return small_image_url;
    }

    public int getUniqid() {
        return uniqid;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setBig_image_url(String str) {
        this.big_image_url = str;
    }

    public void setBig_out_img(String str) {
        this.big_out_img = str;
    }

    public void setDesc(String str) {
        this.desc = str;
    }

    public void setG_id(int i) {
        this.g_id = i;
    }

    public void setIndex(int i) {
        this.index = i;
    }

    public void setIs_hot(int i) {
        this.is_hot = i;
    }

    public void setIs_lock(int i) {
        this.is_lock = i;
    }

    public void setIs_new(int i) {
        this.is_new = i;
    }

    public void setIs_outside(int i) {
        this.is_outside = i;
    }

    public void setIs_rec(int i) {
        this.is_rec = i;
    }

    public void setIs_voice(int i) {
        this.is_voice = i;
    }

    public void setItem_name(String str) {
        this.item_name = str;
    }

    public void setSmall_image_url(String str) {
        this.small_image_url = str;
    }

    public void setUniqid(int i) {
        this.uniqid = i;
    }

    public void setUpdate_time(String str) {
        this.update_time = str;
    }

    public void setVideo_url(String str) {
        this.video_url = str;
    }

    /**
     * Returns null for a null object or for any JSONException, such as a present numeric key
     * holding a non-numeric string, so one bad field discards the whole material. Example:
     * {"index":2,"material":{"item_name":"Neon"}} yields index 2, item_name "Neon", null URLs and
     * 0 for every flag.
     */
    public static Material fromJson(JSONObject jsonObject)
    {
        if (jsonObject == null) {
            return null;
        }
        try {
            Material material = new Material();
            // Without a "material" object only the top-level numbers are read, and every string
            // field stays null.
            if (!jsonObject.isNull("material")) {
                JSONObject materialJson = jsonObject.getJSONObject("material");
                if (!materialJson.isNull("item_name")) {
                    material.setItem_name(materialJson.getString("item_name"));
                }
                if (!materialJson.isNull("small_image_url")) {
                    material.setSmall_image_url(materialJson.getString("small_image_url"));
                }
                if (!materialJson.isNull("big_image_url")) {
                    material.setBig_image_url(materialJson.getString("big_image_url"));
                }
                if (!materialJson.isNull("video_url")) {
                    material.setVideo_url(materialJson.getString("video_url"));
                }
                if (!materialJson.isNull("is_outside")) {
                    material.setIs_outside(materialJson.getInt("is_outside"));
                }
                if (!materialJson.isNull("out_big_image")) {
                    material.setBig_out_img(materialJson.getString("out_big_image"));
                }
                if (!materialJson.isNull("desc")) {
                    material.setDesc(materialJson.getString("desc"));
                }
            }
            if (!jsonObject.isNull("index")) {
                material.setIndex(jsonObject.getInt("index"));
            }
            if (!jsonObject.isNull("is_lock")) {
                material.setIs_lock(jsonObject.getInt("is_lock"));
            }
            if (!jsonObject.isNull("is_new")) {
                material.setIs_new(jsonObject.getInt("is_new"));
            }
            if (!jsonObject.isNull("is_hot")) {
                material.setIs_hot(jsonObject.getInt("is_hot"));
            }
            if (!jsonObject.isNull("is_rec")) {
                material.setIs_rec(jsonObject.getInt("is_rec"));
            }
            if (!jsonObject.isNull("g_id")) {
                material.setG_id(jsonObject.getInt("g_id"));
            }
            if (!jsonObject.isNull("is_voice")) {
                material.setIs_voice(jsonObject.getInt("is_voice"));
            }
            return material;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
