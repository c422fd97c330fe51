/*
 * Builds the SDK's Retrofit calls: each public method gathers form fields through fields() and
 * returns an unexecuted Call from a lazily built Service. The Service reads
 * SdkNativeConstant.baseUrl once, when api() first builds it, and keeps it until reset() clears
 * it. Callbacks are posted to the main thread. The web-page URL methods instead read baseUrl on
 * each call. Callers must enqueue or execute each returned Call, which Retrofit runs once.
 */
package com.zenrotor.sdkmaster.https;

import android.os.Handler;
import android.os.Looper;

import com.game.sdk.SdkNativeConstant;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.model.Event;
import com.zenrotor.sdkmaster.model.FinalPayPageResultBean;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 服务器接口。每个请求都是表单 POST，带公共参数，由 SignInterceptor 签名。
 */
public class NetworkApi {

    /**
     * Paths are relative to baseUrl, which Retrofit requires to end with a slash. Each method
     * sends its map as a form-encoded POST body and parses the reply into HttpResult.
     */
    private interface Service {
        @FormUrlEncoded @POST("system/startup")
        Call<HttpResult<ZenroTorStartUp>> startUp(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("system/event")
        Call<HttpResult<Object>> event(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("system/errorlog")
        Call<HttpResult<Object>> uploadErrorLog(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("system/action")
        Call<HttpResult<Object>> action(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("system/ttreport")
        Call<HttpResult<Object>> ttReport(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("user/login")
        Call<HttpResult<User>> login(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("user/reg")
        Call<HttpResult<User>> reg(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("user/quicklogin")
        Call<HttpResult<User>> quicklogin(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("sms/send")
        Call<HttpResult<Object>> send(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("user/loginm")
        Call<HttpResult<User>> loginm(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("user/regone")
        Call<HttpResult<User>> regOne(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("user/onekey")
        Call<HttpResult<User>> aliyunLogin(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("user/query")
        Call<HttpResult<User>> queryUser(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("user/logout")
        Call<HttpResult<Notice>> logout(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("msg/unread")
        Call<HttpResult<Object>> unread(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("coupon/unused")
        Call<HttpResult<Object>> uncoupon(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("coupon/list")
        Call<HttpResult<JuanList>> coupons(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("role/up")
        Call<HttpResult<Object>> upRole(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("pay/preorder")
        Call<HttpResult<OrderInfo>> preorder(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("pay/page")
        Call<HttpResult<PayPageResultBean>> payPage(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("pay/submit")
        Call<HttpResult<FinalPayPageResultBean>> payPageResult(@FieldMap Map<String, String> fields);

        @FormUrlEncoded @POST("pay/query")
        Call<HttpResult<QueryOrder>> queryOrder(@FieldMap Map<String, String> fields);
    }

    private static final NetworkApi instance = new NetworkApi();

    /**
     * Null until api() first runs, and again after reset().
     */
    private Service service;

    public static NetworkApi getInstance() {
        return instance;
    }

    /**
     * Calls already created keep the old service; only later calls are built against the current
     * baseUrl.
     */
    public synchronized void reset() {
        service = null;
    }

    /**
     * Synchronized together with reset, so two threads cannot each build a service or see a
     * half-cleared one.
     */
    private synchronized Service api() {
        if (service == null) {
            // Posting every callback to the main looper lets onResponse and onFailure update the
            // UI directly.
            final Handler main = new Handler(Looper.getMainLooper());
            service = new Retrofit.Builder()
                    .baseUrl(SdkNativeConstant.baseUrl)
                    .client(HttpClientUtils.getInstance().getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            main.post(command);
                        }
                    })
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    /**
     * 公共参数加上成对给出的字段，以及各对象（按 Gson 字段展开）的字段
     */
    private static Map<String, String> fields(Object[] objects, Object... kv) {
        Map<String, String> map = new HashMap<>();
        Map<String, String> phone = PhoneInfoMap.getInstance().getPhoneInfo();
        if (phone != null) {
            for (Map.Entry<String, String> e : phone.entrySet()) {
                put(map, e.getKey(), e.getValue());
            }
        }
        put(map, "app_id", PhoneInfoMap.getInstance().getAppId());
        put(map, "client_id", PhoneInfoMap.getInstance().getClientId());
        if (objects != null) {
            for (Object o : objects) {
                // Null objects, and objects that do not serialize to a JSON object such as a bare
                // string, add nothing.
                JsonElement tree = o == null ? null : new Gson().toJsonTree(o);
                if (tree == null || !tree.isJsonObject()) {
                    continue;
                }
                for (Map.Entry<String, JsonElement> e : ((JsonObject) tree).entrySet()) {
                    JsonElement v = e.getValue();
                    if (!v.isJsonNull()) {
                        // JSON null values are skipped. Primitives use their text, so a float 6.0f
                        // becomes "6.0" and true becomes "true"; nested objects and arrays are
                        // sent as JSON text.
                        put(map, e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            }
        }
        // Keys and values are read in pairs; an odd trailing key has no value and is dropped, so
        // ("a", 1, "b") gives only a=1.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(map, String.valueOf(kv[i]), kv[i + 1]);
        }
        return map;
    }

    /**
     * A null key is skipped and a null value becomes an empty string, so quicklogin(name, null)
     * still sends an empty token.
     */
    private static void put(Map<String, String> map, String key, Object value) {
        if (key != null) {
            map.put(key, value == null ? "" : String.valueOf(value));
        }
    }

    private static Map<String, String> of(Object... kv) {
        return fields(null, kv);
    }

    /**
     * The array binds to the objects parameter, and kv stays empty.
     */
    private static Map<String, String> from(Object... objects) {
        return fields(objects);
    }

    public Call<HttpResult<ZenroTorStartUp>> startUp(int appId) {
        // The argument's app_id replaces the common one, because the pairs are put last.
        return api().startUp(of("app_id", appId));
    }

    /**
     * Event fields left null, such as status before setStatus, are not sent.
     */
    public Call<HttpResult<Object>> event(Event event) {
        return api().event(from(event));
    }

    public Call<HttpResult<Object>> uploadErrorLog(String log) {
        return api().uploadErrorLog(of("log", log));
    }

    /**
     * Package-private; reached through HttpClientUtils.getHuosuActions.
     */
    Call<HttpResult<Object>> action(String action, String type) {
        return api().action(of("action", action, "type", type));
    }

    /**
     * Mem's username and password go in as form fields; Mem(username) sends an empty password.
     */
    public Call<HttpResult<User>> login(Mem mem) {
        return api().login(from(mem));
    }

    public Call<HttpResult<User>> reg(Mem mem) {
        return api().reg(from(mem));
    }

    public Call<HttpResult<User>> quicklogin(String username, String token) {
        return api().quicklogin(of("username", username, "token", token));
    }

    public Call<HttpResult<Object>> send(Sms sms) {
        return api().send(from(sms));
    }

    public Call<HttpResult<User>> loginm(Sms sms) {
        return api().loginm(from(sms));
    }

    public Call<HttpResult<User>> regOne() {
        return api().regOne(of());
    }

    public Call<HttpResult<User>> aliyunLogin(String token) {
        return api().aliyunLogin(of("token", token));
    }

    public Call<HttpResult<User>> queryUser(String uid) {
        return api().queryUser(of("uid", uid));
    }

    public Call<HttpResult<Notice>> logout() {
        return api().logout(of());
    }

    public Call<HttpResult<Object>> get_unread(String uuid) {
        return api().unread(of("uuid", uuid));
    }

    public Call<HttpResult<Object>> get_uncoupon(String uuid) {
        return api().uncoupon(of("uuid", uuid));
    }

    public Call<HttpResult<Object>> upRole(RoleInfo role) {
        return api().upRole(from(role));
    }

    public Call<HttpResult<OrderInfo>> preorder(Order order, RoleInfo role) {
        // Role fields go in before order fields, so a key present in both would carry the order's
        // value.
        return api().preorder(from(role, order));
    }

    public Call<HttpResult<PayPageResultBean>> payPage(String orderId, String payToken) {
        return api().payPage(of("order_id", orderId, "pay_token", payToken));
    }

    public Call<HttpResult<FinalPayPageResultBean>> payPageResult(String orderId, String payToken, String payway, boolean check, String cpId) {
        // check is sent as "true" or "false" through String.valueOf.
        return api().payPageResult(of("order_id", orderId, "pay_token", payToken, "payway", payway, "check", check, "cp_id", cpId));
    }

    public Call<HttpResult<QueryOrder>> queryOrder(String orderId) {
        return api().queryOrder(of("order_id", orderId));
    }

    public Call<HttpResult<JuanList>> queryJuanDetails() {
        return api().coupons(of());
    }

    public Call<HttpResult<Object>> ttReport(String eventName, String appOpenId, String orderId, float orderAmount) {
        // orderAmount is converted with String.valueOf, so 6f is sent as "6.0".
        return api().ttReport(of("event_name", eventName, "app_open_id", appOpenId, "order_id", orderId, "order_amount", orderAmount));
    }

    /**
     * Joined with no separator, so baseUrl must end with a slash. It is read on each call, so a
     * new baseUrl shows here even before reset().
     */
    public String getAgreementApi() {
        return SdkNativeConstant.baseUrl + "web/agreement";
    }

    public String getForgetPwdApi() {
        return SdkNativeConstant.baseUrl + "web/forgetpwd";
    }

    public String getFloatApi() {
        return SdkNativeConstant.baseUrl + "web/float";
    }
}
