/*
 * Keeps the theme materials shown to the user: two built-in entries, Bling and Star, followed by
 * entries parsed from a server JSON list cached in AppPrefs. refresh uses a 24-hour timestamp to
 * choose between reparsing the cache and fetching anew through OkHttp. A fetch whose response has
 * a non-empty conf array is cached, timestamped and reparsed, and listeners get onSuccess. Any
 * other outcome reparses whatever is already cached and sends listeners onFailure. The item lists
 * are copy-on-write, so callers can iterate them while the background callback rebuilds them.
 */
package app.theme;

import android.text.TextUtils;
import android.util.Log;

import com.bratenix.ledflash.flashlight.BaseApplication;

import app.theme.model.Material;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Discription: （主题管理类）
 */

public class ThemeManager {
    public static String lastDiversionPositionKey="last_diversion_position";//最近分流的位置
    /** Preference holding the list URL; unset, the server in the code is asked. */
    public static final String listUrlKey = "theme_list_url";

    private static ThemeManager instance;
    /**
     * Rebuilt on each load: the two defaults first, then every parsed entry in JSON order.
     */
    private List<Material> items = new CopyOnWriteArrayList<>();//被分流的内容集合
    /**
     * Holds the parsed entries whose is_outside flag is 1. It is cleared only when the cached JSON
     * has a nonzero status, so otherwise it keeps its earlier entries.
     */
    private List<Material> outsideItems=new CopyOnWriteArrayList<>();

    /**
     * Holds the time in milliseconds of the last successful fetch, which isExpired compares
     * against.
     */
    private String lastLoadTimeKey = "last_theme_load_time";
    private List<LoadCallback> listeners = new CopyOnWriteArrayList<>();// 监听器
    /**
     * As an int field it starts at 0, so it reads as loading until the first fetch finishes.
     */
    private int loadState;//服务器获取数据的状态：0：加载中，1：加载成功，2：加载失败

    private ThemeManager() {

    }

    /**
     * 填充默认项
     */
    private void addDefaultItems() {
        // Clearing first makes every load start from exactly the two defaults, so repeated loads
        // never duplicate entries.
        items.clear();
        Material bling = new Material();
        bling.setVideo_url(ThemeConstants.BLING_VIDEO_URL);
        bling.setSmall_image_url(ThemeConstants.BLING_SMALL_IMAGE_URL);
        bling.setBig_image_url(ThemeConstants.BLING_BIG_IMAGE_URL);
        bling.setItem_name("Bling");
        items.add(bling);
        Material star = new Material();
        star.setVideo_url(ThemeConstants.STAR_VIDEO_URL);
        star.setSmall_image_url(ThemeConstants.STAR_SMALL_IMAGE_URL);
        star.setBig_image_url(ThemeConstants.STAR_BIG_IMAGE_URL);
        star.setItem_name("Star");
        items.add(star);
    }

    /**
     * 获取单例对象
     */
    public static ThemeManager getInstance() {
        // Created on the first call; every later call returns the same manager.
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * 从服务器获取数据，并保存到sharedpreferences
     */
    private void fetchFromServer() {
        // Set to loading before the request is queued; the callbacks later set it to 1 or 2.
        loadState=0;
            OkHttpClient okHttp = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            // A URL stored under listUrlKey takes precedence over the built-in address.
            builder.url(AppPrefs.getString(listUrlKey, "https://cdn.example/Material_library/public/V1/CallerScreen/getGroupFlashVideo?statue=2"));
            Request request = builder.build();
            // enqueue runs these callbacks on an OkHttp background thread, so listeners are
            // notified off the main thread.
            okHttp.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handleFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String jsonstring = null;
                        ResponseBody body;
                        body = response.body();
                        if (body == null) {
                            handleFailure(call, new Exception("empty body"));
                            return;
                        } else {
                            jsonstring = body.string();
                            JSONObject obj = new JSONObject(jsonstring);
                            // Success needs a nonzero status and a non-empty conf array in the
                            // first data entry. A zero status, an empty array, or a JSON error
                            // such as a missing "data" key falls through to the body-error failure
                            // below.
                            if (obj.getInt("status") != 0) {
                                JSONArray array = obj.getJSONArray("data").getJSONObject(0).getJSONArray("conf");
                                if (array.length()>0){
                                    // The raw text is cached before loadFromCache runs, so it
                                    // parses exactly this response.
                                    AppPrefs.putString("json_list", jsonstring);
                                    AppPrefs.putLong(lastLoadTimeKey, System.currentTimeMillis());
                                    loadState=1;
                                    loadFromCache();
                                    for (LoadCallback listener : listeners) {
                                        if (null != listener)
                                            listener.onSuccess();
                                    }
                                    // Returning here keeps the failure path below from running
                                    // after a success.
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handleFailure(call, new Exception("body error"));
                }

                // Even on failure the cache is reparsed, so items keep the last stored list, or
                // only the defaults if nothing was ever stored, before listeners hear onFailure.
                public void handleFailure(Call call, Exception e) {
                    loadState=2;
                    loadFromCache();
                    for (LoadCallback listener : listeners) {
                        if (null != listener)
                            listener.onFailure();
                    }
                    Log.d("xlbtest", "onError: "+e.getMessage());
                    e.printStackTrace();
                }
            });
    }

    /**
     * 从缓存中获取数据
     */
    private synchronized void loadFromCache() {
        // synchronized on the same monitor as refresh, so a refresh and the background callback
        // cannot rebuild the lists at the same time.
        addDefaultItems();
        String jsonString = AppPrefs.getString("json_list");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject obj = new JSONObject(jsonString);
                if (obj.getInt("status") != 0) {
                    outsideItems.clear();
                    JSONArray array = obj.getJSONArray("data").getJSONObject(0).getJSONArray("conf");
                    for (int i = 0; i < array.length(); i++) {
                        // Entries for which fromJson returns null are skipped.
                        Material item = Material.fromJson(array.getJSONObject(i));
                        if (null != item) {
                            items.add(item);
                            if (item.getIs_outside()==1){
                                outsideItems.add(item);
                                // downloadOnly with preload fetches the large outside image into
                                // Glide's cache ahead of display.
                                RequestBuilder<File> request = Glide.with(BaseApplication.getAppContext()).downloadOnly();
                                request.load(item.getBig_out_img());
                                request.preload();//预加载外放大图
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A parse error partway through keeps the entries already added before it.
                e.printStackTrace();
            }
        }
    }

    public synchronized void refresh() {
        if (isExpired()) {//过期了，就去服务器上请求数据
            // The defaults are set at once, so getItems holds two entries while the fetch is still
            // pending.
            addDefaultItems();
            fetchFromServer();
        } else {//没过期，就从缓存中加载
            loadFromCache();
        }
    }

    /**
     * 判断是否要更新数据
     */
    public boolean isExpired() {
        long lastTime = AppPrefs.getLong(lastLoadTimeKey, 0);//上次更新时间
        long currentTime = System.currentTimeMillis();//当前系统时间
        // 1000*60*60*24 is 86,400,000 ms. With no stored time, lastTime is 0, so the list always
        // counts as expired. After a fetch at time T, a refresh at T+23h reads the cache, and one
        // at exactly T+24h fetches again because the test is >=.
        return currentTime - lastTime >= 1000*60*60*24;//24小时移出缓存范围
    }

    /**
     * 移除监听器
     */
    public void removeListener(LoadCallback callback) {
        listeners.remove(callback);
    }

    /**
     * Returns the live list rather than a copy, so its contents change whenever the cache is
     * reparsed.
     */
    public List<Material> getOutsideItems(){
        return outsideItems;
    }

    public List<Material> getItems() {
        return items;
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * 已废弃，使用addListener()
     */
    @Deprecated
    public void addCallback(LoadCallback callback) {
        addListener(callback);
    }

    /**
     * name must be non-null. The match is exact and case-sensitive and the first match wins, with
     * the defaults checked first.
     */
    public Material findItemByName(String name) {
        for (Material item : items) {
            if (name.equals(item.getItem_name())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Duplicates are allowed, so a callback added twice is notified twice and removeListener drops
     * only one occurrence.
     */
    public void addListener(LoadCallback callback) {
        listeners.add(callback);
    }

    /**
     * 在线列表异步接口
     */
    public interface LoadCallback {
        /**
         * 返回成功
         */
        void onSuccess();

        /**
         * 返回失败
         */
        void onFailure();
    }

}
