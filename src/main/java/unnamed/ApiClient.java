/*
 * Issues GET requests to the endpoints held in ApiUrls and turns each response body into model
 * objects handed to a ListCallback or ItemCallback. Each fetch method builds a GetRequest from
 * inherited fields such as countryCode, versionCode, userId and modelName. Some fetches override
 * these with values from the NScreenApplication reached through appContext. Its anonymous
 * StringCallback passes the body to a private parse method, which decodes it with one shared,
 * lazily created Jackson ObjectMapper. appContext is assigned only in getInstance, so that call
 * must come before any fetch that reads it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.common.network.http.THttpUtils;
import com.ralsadex.common.network.http.cache.CacheMode;
import com.ralsadex.common.network.http.callback.StringCallback;
import com.ralsadex.common.network.http.request.GetRequest;
import com.ralsadex.tcast.NScreenApplication;
import com.ralsadex.tcast.settings.AboutSettings;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Builds GET requests against the ApiUrls endpoints and delivers parsed results through
 * ListCallback or ItemCallback. Most parse helpers return null rather than throwing on an empty
 * body or a parse failure, so both callbacks' onSuccess must expect a null payload.
 */
public class ApiClient extends ApiUrls {
    private static ApiClient instance = null;
    /**
     * Replaced on every getInstance call, so fetches use the Context passed most recently. Several
     * fetches cast its application context to NScreenApplication, so that Context must belong to
     * that application class.
     */
    private static Context appContext = null;
    private static final String[] labels = {"预装应用", "影视点播"};
    /**
     * One mapper shared by every parse method in this class, built on first use by getMapper.
     */
    private static ObjectMapper mapper = null;

    /**
     * onSuccess receives a raw List whose element type depends on the fetch method; it may be
     * null when the body was empty or could not be parsed.
     */
    public interface ListCallback {
        void onError();
        void onSuccess(List list);
    }

    /**
     * onSuccess may receive null for the same reasons, except in fetchVideoDetail, which reports
     * a null detail through onError instead.
     */
    public interface ItemCallback<T> {
        void onError();
        void onSuccess(T item);
    }

    /**
     * Creates the mapper on the first call and reuses it afterwards. Turning off
     * FAIL_ON_UNKNOWN_PROPERTIES lets response JSON carry fields the model classes do not declare
     * without raising a parse error.
     */
    private static ObjectMapper getMapper() {
        if(mapper == null) {
            mapper = new ObjectMapper();
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
        return mapper;
    }

    /**
     * The instance is created once, but the context is overwritten on every call, so all callers
     * share one client that sees the latest context.
     */
    public static ApiClient getInstance(Context ctx) {
        if(instance == null) {
            instance = new ApiClient();
        }
        appContext = ctx;
        return instance;
    }

    /**
     * Requests page pageNo of a filtered video list, with pageSize fixed at 18, so pageNo 2 asks
     * for items 19 to 36. sourceId comes from NScreenApplication's SourceConfig when one exists
     * and falls back to versionCode otherwise. regionCode and appVer are always countryCode and
     * userId.
     */
    public void fetchVideoList(String keyword, String channelId, String cateId, String regionId, String year, String orderby, int pageNo, String licenseId, final ListCallback callback) {
        String defaultSourceId = versionCode;
        String regionCode = countryCode;
        String appVer = userId;
        SourceConfig sourceConfig = ((NScreenApplication) appContext.getApplicationContext())
                .getResolutionInfo();
        String sourceId = sourceConfig != null ? sourceConfig.getSourceId() : defaultSourceId;
        Log.i("RequestUtil", "cateId=" + cateId + " regionId=" + regionId + " year=" + year + " orderby=" + orderby);
        GetRequest request = THttpUtils.get(ApiUrls.videoListUrl)
                .params("regionCode", regionCode, new boolean[0])
                .params("model", modelName, new boolean[0])
                .params("sourceId", sourceId, new boolean[0])
                .params("appVer", appVer, new boolean[0])
                .params("keyword", keyword, new boolean[0])
                .params("channelId", channelId, new boolean[0])
                .params("cateId", cateId, new boolean[0])
                .params("regionId", regionId, new boolean[0])
                .params("year", year, new boolean[0])
                .params("orderby", orderby, new boolean[0])
                .params("pageNo", pageNo, new boolean[0])
                .params("pageSize", 18, new boolean[0])
                .params("licenseId", licenseId, new boolean[0])
                .cacheTime(3600000L)
                .cacheMode(CacheMode.NO_CACHE)
                .setCertificates();
        // Both the cache hook and the network hook cast the body to String and forward it to
        // helper methods that parse it and call the caller's onSuccess.
        request.execute(new StringCallback() {
            @Override
            public void onCacheSuccess(Object o, String s) {
                onCacheResponse((String)o, s);
            }

            @Override
            public void onSuccess(Object o, String s) {
                onResponse((String)o, s);
            }

            // Cached and fresh bodies are parsed the same way, so a caller may get onSuccess
            // twice for one fetch.
            public void onCacheResponse(String body, String url) {
                callback.onSuccess(parseVideoList(body));
            }

            public void onResponse(String body, String url) {
                Log.i("RequestUtil", "stream url=" + url);
                callback.onSuccess(parseVideoList(body));
            }

            @Override
            public void onError(String body, int responseCode, Exception e) {
                callback.onError();
            }
        });
    }

    /**
     * Copies data.list of a VideoListResponse into a new ArrayList. A null or empty body returns
     * null. Malformed JSON also gives null, and so does a response without data or list, because
     * the resulting NullPointerException is thrown inside the try. An empty JSON list gives an
     * empty, non-null list.
     */
    private List<RecommendedItem> parseVideoList(String body) {
        List<RecommendedItem> data = null;
        if(body != null) {
            if(!body.equals("")) {
                try {
                    ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes());
                    List<RecommendedItem> items = getMapper().readValue(stream, VideoListResponse.class).getData().getList();
                    data = new ArrayList<RecommendedItem>();
                    for (RecommendedItem item : items) {
                        data.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    data = null;
                }
            }
        }
        return data;
    }

    /**
     * Sends no query parameters. onSuccess receives either null or a one-element list holding the
     * whole decoded PlayerSourceResponse.
     */
    public void fetchPlayerList(final ListCallback callback) {
        THttpUtils.get(ApiUrls.playerListUrl).execute(new StringCallback() {
            @Override
            public void onSuccess(Object o, String s) {
                onResponse((String)o, s);
            }

            public void onResponse(String body, String url) {
                Log.i("RequestUtil", "url=" + url + ",return=" + body);
                callback.onSuccess(parsePlayerList(body));
            }

            @Override
            public void onError(String body, int responseCode, Exception e) {
                Log.i("RequestUtil", "onError-=url=" + body);
                callback.onError();
            }
        });
    }

    /**
     * data is assigned only after readValue returns, so any exception leaves it null. The decoded
     * object is wrapped in a list only to fit the ListCallback signature.
     */
    private List<PlayerSourceResponse> parsePlayerList(String body) {
        List<PlayerSourceResponse> data = null;
        if(body != null) {
            if(!body.equals("")) {
                try {
                    ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes());
                    PlayerSourceResponse item = getMapper().readValue(stream, PlayerSourceResponse.class);
                    data = new ArrayList<PlayerSourceResponse>();
                    data.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Unlike fetchVideoList, both sourceId and regionCode come from NScreenApplication's
     * getSourceId and getCountryCode. Each falls back on its own to versionCode or countryCode
     * when the app returns null.
     */
    public void fetchChannelInfo(final ListCallback callback) {
        String appSourceId = ((NScreenApplication) appContext.getApplicationContext()).getSourceId();
        String sourceId = appSourceId == null ? versionCode : appSourceId;
        String appRegionCode = ((NScreenApplication) appContext.getApplicationContext()).getCountryCode();
        String regionCode = appRegionCode == null ? countryCode : appRegionCode;
        GetRequest request = THttpUtils.get(ApiUrls.channelInfoUrl).params("sourceId", sourceId, new boolean[0])
                .params("model", modelName, new boolean[0])
                .params("regionCode", regionCode, new boolean[0])
                .params("appVer", userId, new boolean[0])
                .setCertificates();
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Object o, String s) {
                onResponse((String)o, s);
            }

            public void onResponse(String body, String url) {
                Log.i("RequestUtil", "url=" + url);
                Log.i("RequestUtil", "channelInfo:" + body);
                callback.onSuccess(parseChannelInfo(body));
            }

            @Override
            public void onError(String body, int responseCode, Exception e) {
                Log.i("RequestUtil", "error get channel info--url=" + body);
                callback.onError();
            }
        });
    }

    /**
     * Returns null for a null, empty or unparseable body, otherwise a one-element list whose only
     * element is the whole ChannelListResponse.
     */
    private List<ChannelListResponse> parseChannelInfo(String body) {
        List<ChannelListResponse> data = null;
        if(body != null) {
            if(!body.equals("")) {
                try {
                    ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes());
                    ChannelListResponse item = getMapper().readValue(stream, ChannelListResponse.class);
                    data = new ArrayList<ChannelListResponse>();
                    data.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Uses the inherited versionCode and countryCode directly and does not consult
     * NScreenApplication, unlike fetchChannelInfo.
     */
    public void fetchBanners(final ListCallback callback) {
        GetRequest request = THttpUtils.get(ApiUrls.bannerUrl).params("sourceId", versionCode, new boolean[0])
                .params("regionCode", countryCode, new boolean[0])
                .params("model", modelName, new boolean[0])
                .params("appVer", userId, new boolean[0])
                .setCertificates();
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Object o, String s) {
                onResponse((String)o, s);
            }

            public void onResponse(String body, String url) {
                Log.i("RequestUtil", "banner url=" + url);
                callback.onSuccess(parseBanners(body));
            }

            @Override
            public void onError(String body, int responseCode, Exception e) {
                Log.i("RequestUtil", "onError--banner url=" + body);
                callback.onError();
            }
        });
    }

    /**
     * The list's single element is the complete RawDataSource; nothing inside it is unwrapped or
     * split here.
     */
    private List<RawDataSource> parseBanners(String body) {
        List<RawDataSource> data = null;
        if(body != null) {
            if(!body.equals("")) {
                try {
                    ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes());
                    RawDataSource item = getMapper().readValue(stream, RawDataSource.class);
                    data = new ArrayList<RawDataSource>();
                    data.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Sends the text s as keyword together with the inherited sourceId, region, model and appVer
     * fields.
     */
    public void fetchReferenceKey(String s, final ListCallback callback) {
        String regionCode = countryCode;
        String sourceId = versionCode;
        GetRequest request = THttpUtils.get(ApiUrls.suggestUrl).params("sourceId", sourceId, new boolean[0])
                .params("regionCode", regionCode, new boolean[0])
                .params("model",modelName, new boolean[0])
                .params("appVer",userId, new boolean[0])
                .params("keyword",s, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Object o, String s) {
                // This s is the callback's own parameter and shadows the keyword argument s of
                // fetchReferenceKey.
                onResponse((String)o, s);
            }

            public void onResponse(String body, String url) {
                Log.i("RequestUtil", "getReferenceKey,url = "+url+", s = " + body);
                List data = parseReferenceKey(body);
                callback.onSuccess(data);
            }

            @Override
            public void onError(String body, int responseCode, Exception e) {
                Log.i("RequestUtil", "getReferenceKey,url = "+body+",onError, "+ e.toString());
                callback.onError();
            }
        });
    }
    /**
     * The whole body is decoded as one ReferenceKeyResponse, so the list holds at most one element
     * however many suggestions the body contains.
     */
    private  List<ReferenceKeyResponse> parseReferenceKey(String body) {
        List<ReferenceKeyResponse> data = null;
        if(body == null || body.equals("")) {
            // nothing to parse
        } else {
            try {
                ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes());
                ReferenceKeyResponse response = getMapper().readValue(stream, ReferenceKeyResponse.class);
                data = new ArrayList<ReferenceKeyResponse>();
                data.add(response);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * When NScreenApplication has a SourceConfig, both regionCode and sourceId are taken from it,
     * even if its country code is null. countryCode and versionCode are used only when there is no
     * SourceConfig.
     */
    public void fetchRecommend(int pageNo,final ListCallback callback) {
        String regionCode = countryCode;
        String sourceId = versionCode;
        SourceConfig sourceConfig = ((NScreenApplication) appContext.getApplicationContext())
                .getResolutionInfo();
        if (sourceConfig != null) {
            regionCode = sourceConfig.getCountryCode();
            sourceId = sourceConfig.getSourceId();
        }

        GetRequest request = THttpUtils.get(ApiUrls.recommendedUrl).params("sourceId",sourceId, new boolean[0])
                .params("regionCode",regionCode, new boolean[0])
                .params("model",modelName, new boolean[0])
                .params("appVer",userId, new boolean[0])
                .params("pageNo", pageNo, new boolean[0])
                .setCertificates();
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Object o, String s) {
                onResponse((String)o, s);
            }

            public void onResponse(String body, String url) {
                Log.i("RequestUtil", "recommend url="+url+" items ="+body);
                List data = parseRecommend(body);
                callback.onSuccess(data);
            }

            @Override
            public void onError(String body, int responseCode, Exception e) {
                Log.i("RequestUtil","recommend url="+body);
                callback.onError();
            }
        });
    }
    /**
     * Unlike the one-element wrappers, this builds the list from item.getData() through
     * Arrays.asList. It copies the result into an ArrayList so callers receive a list that can
     * grow. Any exception during decoding or copying leaves null.
     */
    private List<RecommendedItem> parseRecommend(String body) {
        ArrayList<RecommendedItem> data = null;
        if(body == null || body.equals("")) {
            // nothing to parse
        } else {
            try {
                ByteArrayInputStream response = new ByteArrayInputStream(body.getBytes());
                RecommendedResponse item = getMapper().readValue(response, RecommendedResponse.class);
                data = new ArrayList<RecommendedItem>(Arrays.asList(item.getData()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * Calls the applist path under smartTvUrl. None of the inherited region, model or version
     * fields are sent, so the caller supplies every parameter, including the paging pair pageNum
     * and pageSize.
     */
    public void fetchAppList(String areaCode, String lang, String productId, String tvType, String clientType, String categoryId, String recommend, int pageNum, int pageSize, final ItemCallback<AppListResponse> callback) {
        GetRequest request = THttpUtils.get(ApiUrls.smartTvUrl + "applist")
                .params("areaCode", areaCode, new boolean[0])
                .params("lang", lang, new boolean[0])
                .params("productId", productId, new boolean[0])
                .params("tvType", tvType, new boolean[0])
                .params("categoryId", categoryId, new boolean[0])
                .params("recommend", recommend, new boolean[0])
                .params("pageNum", pageNum, new boolean[0])
                .params("pageSize", pageSize, new boolean[0])
                .params("clientType", clientType, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Object o, String s) {
                onResponse((String)o, s);
            }

            public void onResponse(String body, String url) {
                Log.i("RequestUtil", "onSuccess->url="+url+", s = "+body);
                AppListResponse response = parseAppList(body);
                callback.onSuccess(response);
            }

            @Override
            public void onError(String body, int responseCode, Exception e) {
                Log.i("RequestUtil", "onSuccess->url="+body+"onError,responseCode: "+responseCode);
                callback.onError();
            }
        });
    }
    /**
     * Unwraps the result field of AppListResultResponse. A missing result yields null just like a
     * failed parse, and fetchAppList passes that null on to onSuccess.
     */
    private AppListResponse parseAppList(String body) {
        AppListResponse data = null;
        if(body != null) {
            if(!body.equals("")) {
                try {
                    ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes());
                    AppListResultResponse resultObj = getMapper().readValue(stream, AppListResultResponse.class);
                    if(resultObj != null) {
                        data = resultObj.getResult();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
    /**
     * Looks up a single store app by packageName under smartTvUrl. Every parameter comes from the
     * caller.
     */
    public void fetchStoreApp(String packageName, String areaCode, String clientType, String lang, String productId, String tvType, final ItemCallback<StoreApp> callback) {
        GetRequest request = THttpUtils.get(ApiUrls.smartTvUrl + "getStoreAppByPackageName")
                .params("packageName", packageName, new boolean[0])
                .params("areaCode", areaCode, new boolean[0])
                .params("clientType", clientType, new boolean[0])
                .params("lang", lang, new boolean[0])
                .params("productId", productId, new boolean[0])
                .params("tvType", tvType, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Object o, String s) {
                onResponse((String)o, s);
            }

            public void onResponse(String body, String url) {

                Log.i("RequestUtil", "onSuccess->url="+url);
                StoreApp response = parseStoreApp(body);
                callback.onSuccess(response);
            }

            @Override
            public void onError(String body, int responseCode, Exception e) {
                callback.onError();
            }
        });
    }
    /**
     * TextUtils.isEmpty covers both a null and an empty body in one check. As in parseAppList, the
     * result field is unwrapped and may be null.
     */
    private StoreApp parseStoreApp(String body) {
        StoreApp data = null;
        if(!TextUtils.isEmpty(body)) {
            try {
                ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes());
                StoreAppResponse response = getMapper().readValue(stream, StoreAppResponse.class);
                if(response != null) {
                    data = response.getResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * clientType is fixed to ANDROID-PHONE. appVersion and packageName are sent as given.
     */
    public void checkUpdate(int appVersion, String packageName, String deviceNum, final ListCallback callback) {
        // bucket number derived from the last character, 1 when there is none
        int dnum = deviceNum != null && !deviceNum.equals("") ? deviceNum.charAt(deviceNum.length() - 1) % 9 : 1;
        // For a non-empty deviceNum, dnum is the char code of the last character mod 9, so it lies
        // in 0 to 8. For example, "A7" ends in '7' (code 55), and 55 % 9 = 1, the same value an
        // empty id gets.
        GetRequest request = THttpUtils.get(ApiUrls.updateUrl)
                .params("clientType", "ANDROID-PHONE", new boolean[0])
                .params("appVersion", appVersion, new boolean[0])
                .params("packageName", packageName, new boolean[0])
                .params("dnum", dnum, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Object o, String s) {
                onResponse((String)o, s);
            }

            public void onResponse(String body, String url) {
                Log.i("RequestUtil", "Update:url=" + url);
                callback.onSuccess(parseUpdateList(body));
            }

            @Override
            public void onError(String body, int responseCode, Exception e) {
                callback.onError();
            }
        });
    }

    /**
     * Delegates decoding to parseUpdateInfo and wraps the result only when it is non-null, so
     * onSuccess gets null rather than a list holding a null element.
     */
    private List<UpdateResponse> parseUpdateList(String body) {
        List<UpdateResponse> data = null;
        if(body != null && !body.equals("")) {
            UpdateResponse item = parseUpdateInfo(body);
            if(item != null) {
                data = new ArrayList<UpdateResponse>();
                data.add(item);
            }
        }
        return data;
    }

    /**
     * Decodes the body as a single UpdateResponse. The catch resets data, so a failed parse
     * returns null.
     */
    private UpdateResponse parseUpdateInfo(String body) {
        UpdateResponse data = null;
        if(body != null) {
            if(!body.equals("")) {
                try {
                    ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes());
                    data = getMapper().readValue(stream, UpdateResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    data = null;
                }
            }
        }
        return data;
    }

    /**
     * Picks the test or production config URL from AboutSettings on each call. regionCode comes
     * from NScreenApplication and falls back to countryCode when that is null.
     */
    public void fetchFuncodeConfig(final ListCallback callback) {
        String configUrl = AboutSettings.isTestEnvironment(appContext) ? ApiUrls.funcodeConfigTestUrl : ApiUrls.funcodeConfigUrl;
        String appRegionCode = ((NScreenApplication) appContext.getApplicationContext()).getCountryCode();
        String regionCode = appRegionCode == null ? countryCode : appRegionCode;
        GetRequest request = THttpUtils.get(configUrl).params("regionCode", regionCode, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Object o, String s) {
                onResponse((String)o, s);
            }

            public void onResponse(String body, String url) {
                callback.onSuccess(parseFuncodeConfig(body));
                Log.i("RequestUtil", "suc-getFuncodeConfig url = " + url);
            }

            @Override
            public void onError(String body, int responseCode, Exception e) {
                callback.onError();
                Log.i("RequestUtil", "error-getFuncodeConfig url = " + body);
            }
        });
    }

    private List<FunctionConfig> parseFuncodeConfig(String body) {
        List<FunctionConfig> data = null;
        if(body != null) {
            if(!body.equals("")) {
                try {
                    ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes());
                    FunctionConfig item = getMapper().readValue(stream, FunctionConfig.class);
                    data = new ArrayList<FunctionConfig>();
                    data.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * In the test environment this also calls ApiUrls.useTestServer() before building the request.
     * The production branch makes no matching call. Only appVer and model are sent as parameters.
     */
    public void fetchConfigInfo(String extra1, String appVer, String extra2, String extra3, final ListCallback callback) {
        String configUrl;
        if (AboutSettings.isTestEnvironment(appContext)) {
            configUrl = ApiUrls.configInfoTestUrl;
            ApiUrls.useTestServer();
        } else {
            configUrl = ApiUrls.configInfoUrl;
        }
        GetRequest request = THttpUtils.get(configUrl).params("appVer", appVer, new boolean[0])
                .params("model", modelName, new boolean[0])
                .setCertificates();
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Object o, String s) {
                onResponse((String)o, s);
            }

            public void onResponse(String body, String url) {
                Log.i("RequestUtil", "getConfigInfo url = " + url);
                callback.onSuccess(parseConfigInfo(body));
                Log.i("RequestUtil", "getConfigInfo=" + body.toString());
            }

            @Override
            public void onError(String body, int responseCode, Exception e) {
                callback.onError();
            }
        });
    }

    /**
     * Yields a one-element list of SourceConfig, the same type fetchVideoList and fetchRecommend
     * read from NScreenApplication.getResolutionInfo(). It is null on an empty body or a parse
     * failure.
     */
    private List<SourceConfig> parseConfigInfo(String body) {
        List<SourceConfig> data = null;
        if(body != null) {
            if(!body.equals("")) {
                try {
                    ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes());
                    SourceConfig item = getMapper().readValue(stream, SourceConfig.class);
                    data = new ArrayList<SourceConfig>();
                    data.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * A cached response is always reported as onError, so only a fresh, parseable body reaches
     * onSuccess.
     */
    /**
     * One filter list of a channel (categories, years or regions, by url), parsed as type; a
     * failed request or parse goes to onError.
     */
    public <T> void fetchFilterList(String url, String channelId, final Class<T> type, final ItemCallback<T> callback) {
        THttpUtils.get(url).params("channelId", channelId, new boolean[0])
                .params("regionCode", countryCode, new boolean[0])
                .params("model", modelName, new boolean[0])
                .setCertificates()
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Object o, String s) {
                        // Parsing happens inline here from the String, with no byte stream.
                        // Because callback.onSuccess runs inside the try, an exception thrown by
                        // the caller's own onSuccess also ends in callback.onError.
                        try {
                            callback.onSuccess(getMapper().readValue((String) o, type));
                        } catch (Exception e) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onError(String body, int responseCode, Exception e) {
                        callback.onError();
                    }
                });
    }

    /**
     * vid and sourceId come from the caller. regionCode, appVer and model come from the inherited
     * fields.
     */
    public final void fetchVideoDetail(String vid, String sourceId, final ItemCallback<DetailResponse> callback) {
        GetRequest request = THttpUtils.get(ApiUrls.videoDetailUrl)
                .params("regionCode", countryCode, new boolean[0])
                .params("appVer", userId, new boolean[0])
                .params("model", modelName, new boolean[0])
                .params("vid", vid, new boolean[0])
                .params("sourceId", sourceId, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onCacheSuccess(Object o, String s) {
                onCacheResponse((String)o, s);
            }

            @Override
            public void onSuccess(Object o, String s) {
                onResponse((String)o, s);
            }

            public void onResponse(String body, String url) {
                Log.i("RequestUtil", "getVideoDetail-url=" + url);
                DetailResponse detail = parseVideoDetail(body);
                if (detail == null) {
                    callback.onError();
                } else {
                    callback.onSuccess(detail);
                }
            }

            public void onCacheResponse(String body, String url) {
                // Must call super. Calling onCacheSuccess without it would re-enter the overriding
                // onCacheSuccess above and recurse without end.
                super.onCacheSuccess(body, url);
                callback.onError();
            }

            @Override
            public void onError(String body, int responseCode, Exception e) {
                // Runs the base StringCallback error handling first, then notifies the caller, and
                // logs last.
                super.onError(body, responseCode, e);
                callback.onError();
                Log.i("RequestUtil", "onError-getVideoDetail-url=" + body);
            }
        });
    }

    private DetailResponse parseVideoDetail(String body) {
        DetailResponse data = null;
        if(body != null) {
            if(!body.equals("")) {
                try {
                    ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes());
                    data = getMapper().readValue(stream, DetailResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    data = null;
                }
            }
        }
        return data;
    }

}
