/*
 * Hosts the SDK's login and payment screens in one activity. onCreate reads the intent action and
 * builds a fast-login, full-login, SMS quick-login, try-play, agreement, forgot-password or
 * payment view, and each view reports back through the listener interfaces this class implements.
 * Login handlers send credentials, SMS codes or one-key phone tokens through NetworkApi or
 * InnerSdkManager, then pass the returned user to InnerSdkManager.onUserLogin and close the
 * activity once that succeeds. The payment screen reads a PayPageResultBean from the intent, lets
 * the user pick a coupon and a pay type, asks payPageResult for the final order, then startPay
 * opens a web page, runs HuoPayApi or goes straight to queryOrder. Coupon and panel changes pass
 * through MasterHandler messages and share cp_id, msaTitle and masprice. The phone-number auth
 * helper must be set up by sdkInit before oneKeyLogin asks it for a token.
 */
package com.zenrotor.sdkmaster.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.game.sdk.SdkNativeConstant;
import com.game.sdk.account.LoginState;
import com.game.sdk.account.store.AccountStore;
import com.game.sdk.model.UserRecord;
import com.zenrotor.gamesdk.LoginFlags;
import com.zenrotor.gamesdk.SdkStatus;
import com.zenrotor.sdkmaster.https.BaseServerCallback;
import com.zenrotor.sdkmaster.https.NetworkApi;
import com.zenrotor.sdkmaster.inner.InnerSdkManager;
import com.zenrotor.sdkmaster.model.FinalPayPageResultBean;
import com.zenrotor.sdkmaster.model.JuanAdapter;
import com.zenrotor.sdkmaster.model.JuanDetails;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.PayAdapter;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.PayResultBean;
import com.zenrotor.sdkmaster.model.PayType;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.ui.view.HuoFastLoginView;
import com.zenrotor.sdkmaster.ui.view.MasterAgreeView;
import com.zenrotor.sdkmaster.ui.view.MasterForgetpwdView;
import com.zenrotor.sdkmaster.ui.view.MasterLoginView;
import com.zenrotor.sdkmaster.ui.view.MasterQuickLoginView;
import com.zenrotor.sdkmaster.ui.view.MasterTryView;
import com.zenrotor.sdkmaster.ui.view.newloginview.LoginView;
import com.zenrotor.sdkmaster.ui.view.newloginview.SelectLoginView;
import com.zenrotor.sdkmaster.utils.AppUtils;
import com.zenrotor.sdkmaster.utils.ArithUtil;
import com.zenrotor.sdkmaster.utils.DisplayUtil;
import com.zenrotor.sdkmaster.utils.ExecutorManager;
import com.zenrotor.sdkmaster.utils.MResource;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.zenrotor.sdkpay.HuoPayApi;
import com.zenrotor.sdkpay.pay.IPayListener;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import app.model.EventTracker;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the callback interfaces of every login view and of PayAdapter, so a view built in
 * onCreate or in a later screen switch only needs this activity registered as its listener. Screen
 * changes either replace the content view in place (onAccountLogin, onLoginBack) or start a new
 * instance with a different action and finish this one.
 */
public class MasterActivity extends FragmentActivity implements android.view.View.OnClickListener, MasterLoginView.OnMLForgotpwdListener, MasterLoginView.OnMLLoginListener, MasterLoginView.OnMLTryPlayListener, MasterLoginView.OnMLOtherLoginListener, MasterQuickLoginView.OnMQLoginListener, MasterQuickLoginView.OnMQagreeListener, MasterQuickLoginView.OnMQOtherLoginListener, MasterQuickLoginView.OnMQTryPlayListener, MasterTryView.OnMTLoginListener, MasterTryView.OnMTagreeListener, HuoFastLoginView.OnHFLoginListener, HuoFastLoginView.OnHFLogoutListener, PayAdapter.IPayChoiceListener, LoginView.MobileRegisterListener, LoginView.AccountRegisterListener, LoginView.QuickRegisterListener, SelectLoginView.OnALLoginListener, SelectLoginView.OnAccountLoginListener, LoginView.OnLoginBackListener {


    /**
     * Static, so the 300 ms double-tap guard in onMLTryPlay and onMQTryPlay still holds across the
     * instance restarts those handlers trigger. In the code shown, only those two handlers read or
     * write it.
     */
    private static long prePayTime;
    private static final int CODE_PAY_CANCEL = -2;
    /**
     * Used for failures found locally in startPay and queryOrder. Errors returned by payPageResult
     * keep the server's own code instead.
     */
    private static final int CODE_PAY_FAIL = -1;
    /**
     * Intent action read in onCreate. It picks which screen this instance shows.
     */
    private String action;
    /**
     * Set by initNewPayData and points to the same bean as pageResultBean. The pay handlers read
     * the order id, pay token and balances from it.
     */
    private PayPageResultBean newPageResultBean;
    private String newProductName;
    LinearLayout mast_ll_root;
    ListView newPayListView;
    /**
     * Views of the payment layout, found in initNewPayView. They stay null on the login screens,
     * which is why onClick null-checks tv_pay_back and tv_juan before comparing.
     */
    TextView tv_real_price, tv_juan, tv_pay_back, tv_mamoney, tv_ptb;
    private TextView mTvResult;
    /**
     * Amount remembered by onMPPay. startPay uses it as the money reported to the web page and to
     * HuoPayApi, not the amount in the server reply.
     */
    private float mpayPrice;
    private PayAdapter newAdapter;
    private List<PayType> newPaytype;
    /**
     * Starts at real_amount and is rewritten by refreshPrice as real_amount multiplied by the
     * chosen pay type's mem_rate.
     */
    private float newPayPrice;
    /**
     * True when refreshPrice brings the price down to zero or below. onMPPay then sends the tapped
     * balance payway, or "ptbpay" for other payways, instead of the chosen type.
     */
    private boolean ptbEnough;
    /**
     * Bean from the intent's "data" extra. onCreate passes it to initNewPayData, so it refers to
     * the same object as newPageResultBean.
     */
    PayPageResultBean pageResultBean;
    private String productName;
    /**
     * Coupons loaded by ShowListViewDetails. It stays null until that request succeeds, and click
     * treats null as "no coupon applied".
     */
    List<JuanDetails> juanDetailsList;
    /**
     * Selected coupon id, where 0 means none. It starts from the intent's "cp_id" extra, is
     * replaced by a coupon tap, and is sent to payPageResult as a string.
     */
    int cp_id = 0;
    /**
     * Message codes handled by MasterHandler. Each notify method below posts exactly one of them.
     */
    private final static int MSG_REFRESH_SUC = 111;
    private final static int MSG_REFRESH_FAIL = 222;
    private final static int MSG_SHUAXIN = 333;
    private final static int MSG_PAY_VIEW = 444;
    private final static int MSG_BACK_PAY_VIEW = 555;
    /**
     * Coupon title from the intent's "title" extra or from the last tapped coupon. When it is null
     * or "sdk", the voucher label shows the available coupon count instead.
     */
    String msaTitle;
    /**
     * Copy of the order's real_amount taken in onCreate. MSG_REFRESH_SUC subtracts a coupon's
     * price from it.
     */
    float detailsRealPrice;
    /**
     * real_amount minus the tapped coupon's price, computed in the coupon list's item click and
     * handed to notifyGoPay.
     */
    float master_real_money;
    /**
     * Discount from the intent's "price" extra, default 0. When non-zero, the real-price label
     * shows real_amount minus it; for example 30 and 5 give "25.0元".
     */
    float msaPrice;
    MasterHandler handler;
    /**
     * Amount that click sends to onMPPay when a coupon is applied. MSG_PAY_VIEW sets it to the
     * rounded coupon price and MSG_REFRESH_SUC to detailsRealPrice minus the coupon.
     */
    float masprice;
    /**
     * True when the order reports any game-coin or platform-coin balance. onMPPay forwards it only
     * for the gamepay and ptbpay payways and sends false for all others.
     */
    boolean check;
    /**
     * Passed to setAuthSDKInfo in sdkInit when the one-key phone login starts.
     */
    private String Secret = SdkNativeConstant.authSecret;

    /**
     * Last stored account, read in onCreate. Its username picks the first login screen and its
     * token sets LoginView.isLogin in loginView and onAccountLogin.
     */
    private UserRecord userInfoLast;

    /**
     * Built in onCreate with the no-argument Handler constructor, so it is bound to the main
     * thread's Looper. Messages and delayed runnables posted from network callbacks therefore
     * touch views on the main thread. onHFLogout and onDetachedFromWindow clear everything still
     * queued on it.
     */
    private class MasterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // Dispatches the coupon and pay-panel messages posted by the notify methods.
            // MSG_REFRESH_FAIL is accepted but changes nothing.
            switch (msg.what) {
                case MSG_REFRESH_SUC:
                    JuanDetails details = (JuanDetails) msg.obj;
                    // Only the amount changes here; the labels are not touched. Example:
                    // detailsRealPrice 30 and a coupon priced 5 give masprice 25.
                    masprice = detailsRealPrice - details.getPrice();
                    Log.d("aaaaaaaaaaaaaaaaaaaaaa", String.valueOf(masprice));
                    break;
                case MSG_REFRESH_FAIL:

                    break;
                case MSG_PAY_VIEW:
                    // The price arrives boxed as a Float by Message.obtain and is unboxed here. It
                    // is then rounded to two decimals: 24.456 becomes Math.round(2445.6) = 2446,
                    // and 2446 / 100 = 24.46.
                    float price = (float) msg.obj;
                    price = (float) (Math.round(price * 100)) / 100;
                    setMasterParamePayView(price);
                    // Kept so a later pay-type tap in click charges the coupon-adjusted amount
                    // rather than real_amount.
                    masprice = price;
                    Log.d("aaaaaaaaaaaaaaaaaaaaaa", String.valueOf(price));
                    break;
                case MSG_SHUAXIN:
                    // The list is made visible first. It is filled only when the coupon request in
                    // ShowListViewDetails returns, so it can show empty for a moment.
                    setShowCouponListView();
                    ShowListViewDetails();

                    break;
                case MSG_BACK_PAY_VIEW:
                    // Back from the coupon list returns to the pay panel and leaves the chosen
                    // coupon and price as they were.
                    setMasterBackPayView();
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupBars must run before any setContentView below, because requestWindowFeature is only
        // accepted before content is added to the window.
        super.onCreate(savedInstanceState);
        handler = new MasterHandler();
        setupBars();
        Intent intent = getIntent();
        String agreeUrl = NetworkApi.getInstance().getAgreementApi();
        String forgerUrl = NetworkApi.getInstance().getForgetPwdApi();
        // Read before the branch, since the login branch dereferences its username and loginView
        // reads its token.
        userInfoLast = AccountStore.getInstance(Utils.getApp()).getLastUser();
        if (intent != null) {
            action = intent.getAction();
            // Login routing. A non-empty trace uid opens the fast-login view for that uid.
            // Otherwise, when a last user exists, the login screen was already shown, and the
            // intent is not the one onHFLogout sends with "com.xdw.hs.logout" true, the fast-login
            // view opens with an empty uid. In every other case loginShown is set and the full
            // login view is built. For example, right after a fast-login logout the extra is true,
            // so the full login view appears.
            if ("com.xdw.hs.login".equals(action)) {//登录界面
                String traceUid = InnerSdkManager.getInstance().getTraceUid();
                if (!TextUtils.isEmpty(traceUid)) {
                    quickLoginView(traceUid);
                } else {
                    if (!TextUtils.isEmpty(userInfoLast.username)){

                        if (LoginFlags.loginShown && !intent.getBooleanExtra("com.xdw.hs.logout", false)){
                            quickLoginView("");
                        }else {
                            LoginFlags.loginShown = true;
                            loginView();
                        }

                    }else {
                        LoginFlags.loginShown = true;
                        loginView();
                    }
                }
            } else if ("com.xdw.hs.quick.login".equals(action)) {//快速登录界面
                MasterQuickLoginView quickLoginView = new MasterQuickLoginView(this);
                quickLoginView.setOnMQagreeListener(this);
                quickLoginView.setOnMQLoginListener(this);
                quickLoginView.setOnMQOtherLoginListener(this);
                quickLoginView.setOnMQTryPlayListener(this);
                setContentView(quickLoginView);

            } else if ("com.xdw.hs.phone.regist".equals(action)) {//注册界面


            } else if ("com.xdw.hs.tryplay".equals(action)) {//试玩界面
                MasterTryView masterTryView = new MasterTryView(this);
                masterTryView.setOnMTLoginListener(this);
                masterTryView.setOnMTagreeListener(this);
                setContentView(masterTryView);
            } else if ("com.xdw.hs.pay".equals(action)) {//支付界面
                // The payment window size and its base value depend on the SDK mode: a larger,
                // shorter window in MODE_ONE and a narrower, taller one otherwise.
                float master_pay_view_w;
                float master_pay_view_h;
                if (InnerSdkManager.getInstance().getSdkMode() == InnerSdkManager.MODE_ONE) {
                    master_pay_view_w = 1.05f;
                    master_pay_view_h = 0.8f;
                    MetricUtil.setWindowDisplayMode(this, 400, master_pay_view_w, master_pay_view_h, 0);
                } else {
                    master_pay_view_w = 0.85f;
                    master_pay_view_h = 0.88f;
                    MetricUtil.setWindowDisplayMode(this, 330, master_pay_view_w, master_pay_view_h, 0);
                }

                // The "data" extra is dereferenced on the next lines, so a pay intent has to carry
                // it.
                pageResultBean = intent.getParcelableExtra("data");
                msaTitle = intent.getStringExtra("title");
                msaPrice = intent.getFloatExtra("price", 0.00f);
                detailsRealPrice = pageResultBean.getReal_amount();
                cp_id = intent.getIntExtra("cp_id", 0);
                // The layout is resolved by name at runtime. initNewPayData must run after it,
                // because initNewPayView finds its views inside this layout.
                setContentView(MResource.getIdByName(this, "layout", "zenrotor_new_pay"));
                initNewPayData(pageResultBean, pageResultBean.getProduct_name());

            } else if ("com.xdw.hs.agree".equals(action)) {//协议界面
                // The agreement and forgot-password branches load the URLs fetched from NetworkApi
                // at the top of onCreate.
                MasterAgreeView masterAgreeView = new MasterAgreeView(this);
                masterAgreeView.loadURL(this, agreeUrl);
                masterAgreeView.show();
                setContentView(masterAgreeView);
            } else if ("com.xdw.hs.forget".equals(action)) {//忘记密码界面
                MasterForgetpwdView masterForgetBackpwdView = new MasterForgetpwdView(this);
                masterForgetBackpwdView.loadURL(this, forgerUrl);
                masterForgetBackpwdView.show();
                setContentView(masterForgetBackpwdView);
            }
        }
    }

    /**
     * Returns to the pay panel after a coupon tap. The real-price and amount labels both show the
     * rounded discounted price, and the voucher label shows the coupon title.
     */
    private void setMasterParamePayView(float price) {//修改支付界面
        mast_ll_root.setVisibility(View.VISIBLE);
        newPayListView.setVisibility(View.GONE);
        tv_real_price.setText(price + "元");
        tv_juan.setText(msaTitle);
        tv_mamoney.setText(price + "元");
    }

    /**
     * Only switches visibility back; no label or price is reset.
     */
    private void setMasterBackPayView() {//还原支付
        mast_ll_root.setVisibility(View.VISIBLE);
        newPayListView.setVisibility(View.GONE);

    }

    /**
     * Hides the pay panel and shows the coupon list. The two views are toggled as a pair, so
     * exactly one of them is visible.
     */
    private void setShowCouponListView() {//显示切换卡卷适配器界面
        mast_ll_root.setVisibility(View.GONE);
        newPayListView.setVisibility(View.VISIBLE);

    }

    /**
     * Fetches the coupon list and installs a JuanAdapter built with the order's real_amount. A tap
     * applies a coupon only when real_amount is at least its condition; otherwise the tap does
     * nothing. Example: real_amount 50, condition 30, price 5 sets cp_id and msaTitle, gives
     * master_real_money 45, and posts MSG_PAY_VIEW, which shows "45.0元".
     */
    private void ShowListViewDetails() {//设置代金卷适配器
        InnerSdkManager.getInstance().getUsername();
        NetworkApi.getInstance().queryJuanDetails().enqueue(new BaseServerCallback<JuanList>() {
            @Override
            public void onSuccess(JuanList response, String msg) {
                juanDetailsList = response.getList();
                JuanAdapter juanAdapter = new JuanAdapter(MasterActivity.this, juanDetailsList, pageResultBean.getReal_amount());
                newPayListView.setAdapter(juanAdapter);
                newPayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (pageResultBean.getReal_amount() >= juanDetailsList.get(position).getCondition()) {
                            cp_id = juanDetailsList.get(position).getId();
                            msaTitle = juanDetailsList.get(position).getTitle();
                            master_real_money = pageResultBean.getReal_amount() - juanDetailsList.get(position).getPrice();
                            notifyGoPay(master_real_money);
                        }
                    }
                });

            }
        });

    }


    /**
     * Each notify method only posts a message to the handler. Callers on any thread end up
     * changing views on the handler's main-thread Looper, in the order they posted.
     */
    public void notifyBackPay() {
        handler.sendMessage(Message.obtain(handler, MSG_BACK_PAY_VIEW));

    }

    public void notifyRefreshSuccess(JuanDetails juanDetails) {
        handler.sendMessage(Message.obtain(handler, MSG_REFRESH_SUC, juanDetails));

    }

    public void notifyRefreshFailed(JuanDetails juanDetails) {
        handler.sendMessage(Message.obtain(handler, MSG_REFRESH_FAIL, juanDetails));

    }

    /**
     * The float is boxed to a Float so it fits Message.obj; MSG_PAY_VIEW casts it back.
     */
    public void notifyGoPay(float price) {

        handler.sendMessage(Message.obtain(handler, MSG_PAY_VIEW, price));

    }

    public void notifyShuaxing() {
        handler.sendMessage(Message.obtain(handler, MSG_SHUAXIN));

    }


    /**
     * Requires a non-empty pay-type list. With null or no entries it shows a toast and finishes
     * before any view lookup, so initNewPayView never runs.
     */
    private void initNewPayData(PayPageResultBean orderBean, String productName) {

        newPageResultBean = orderBean;
        newProductName = productName;
        newPaytype = orderBean.getPay_type();
        newPayPrice = newPageResultBean.getReal_amount();
        if (newPaytype == null || newPaytype.size() <= 0) {
            Toast.makeText(this, "获取支付信息失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The first pay type is preselected, so refreshPrice always finds a chosen type when
        // called from this path.
        newPaytype.get(0).setChoice(true);
        initNewPayView();
    }


    private void initNewPayView() {
        // Grid cells are a third of the smaller of the screen height and the dialog width, less 10
        // dp of margin on each side. Example: a minimum of 900 px at density 3 gives 900 - 60 =
        // 840, so each cell is 280 px wide.
        int width = Math.min(DisplayUtil.getScreenHeight(), DisplayUtil.getDialogWidth()) - 2 * SizeUtils.dp2px(10);
        mast_ll_root = findViewById(MResource.getIdByName(this, "id", "mast_ll_root"));
        tv_pay_back = findViewById(MResource.getIdByName(this, "id", "zenrotor_title_back"));
        tv_pay_back.setOnClickListener(this);
        tv_real_price = findViewById(MResource.getIdByName(this, "id", "zenrotor_pay_real_price"));
        // A coupon discount passed in the intent is shown here only. tv_mamoney below still starts
        // at the full real_amount.
        if (msaPrice != 0) {
            float price = newPageResultBean.getReal_amount() - msaPrice;
            tv_real_price.setText((price) + "元");
        } else {
            tv_real_price.setText((newPageResultBean.getReal_amount()) + "元");
        }
        TextView tv_product = findViewById(MResource.getIdByName(this, "id", "zenrotor_tv_prepay"));
        tv_product.setText(newProductName);


        tv_juan = findViewById(MResource.getIdByName(this, "id", "zenrotor_tv_voucher"));
        tv_juan.setTextColor(Color.RED);
        // With no coupon title, or the "sdk" placeholder, the label shows how many coupons are
        // usable; otherwise it shows the coupon title. Tapping it opens the coupon list through
        // onClick.
        if (msaTitle == null || msaTitle.equals("sdk")) {
            tv_juan.setText(newPageResultBean.getCp_num() + "张可用");
        } else {
            tv_juan.setText(msaTitle);
        }

        tv_juan.setOnClickListener(this);
        tv_mamoney = findViewById(MResource.getIdByName(this, "id", "zenrotor_prepay_price"));
        tv_mamoney.setText(newPageResultBean.getReal_amount() + "元");


        TextView tv_ptbtitle = findViewById(MResource.getIdByName(this, "id", "zenrotor_tv_ptbtitle_left"));
        tv_ptb = findViewById(MResource.getIdByName(this, "id", "zenrotor_money_ptb"));
        RecyclerView pay_rv = findViewById(MResource.getIdByName(this, "id", "huo_rv_pay"));

        // Pay types are laid out three per row. The adapter is given a third of the width computed
        // above and the game-coin count.
        pay_rv.setLayoutManager(new GridLayoutManager(this, 3));
        pay_rv.setNestedScrollingEnabled(false);
        newAdapter = new PayAdapter(this, width / 3, newPageResultBean.getBenefit_type(), newPaytype, newPageResultBean.getGm_cnt());
        newAdapter.setListener(this);
        pay_rv.setAdapter(newAdapter);

        // The coupon list starts hidden. MSG_SHUAXIN shows it and MSG_BACK_PAY_VIEW or
        // MSG_PAY_VIEW hide it again.
        newPayListView = findViewById(MResource.getIdByName(this, "id", "taskList_lv"));
        newPayListView.setVisibility(View.GONE);


        String text = "";
        // Shows the combined coin balance with two decimals, followed by a note that coupons
        // cannot be combined with it. Example: ptb 3 and gm 2.5 give "5.50个 (不可使用优惠券)". When
        // neither balance is positive, the text is fixed to "0个" and check is false.
        if (newPageResultBean.getGm_cnt() > 0 || newPageResultBean.getPtb_cnt() > 0) {
            text = new DecimalFormat("0.00").format(newPageResultBean.getPtb_cnt() + newPageResultBean.getGm_cnt()) + "个";

            text += " (不可使用优惠券)";
            check = true;
        } else {
            text = "0个 (不可使用优惠券)";
            check = false;
        }
        tv_ptb.setText(text);
        // Called last because refreshPrice notifies newAdapter, which is only created above.
        refreshPrice();
    }

    /**
     * Recomputes newPayPrice for the chosen pay type. If no type is marked as chosen, nothing
     * changes. Returns false when the chosen balance pay type is not covered by the balance.
     */
    private boolean refreshPrice() {
        float price = newPayPrice;

        // When several entries are marked, the last one in list order wins.
        PayType choose = null;
        for (PayType payType : newPaytype) {
            if (payType.isChoice()) {
                choose = payType;
            }
        }
        if (choose == null) {
            return true;
        }

        // The base is always the order's real_amount, so the rate applies once however often a
        // pay type is chosen.
        price = newPageResultBean.getReal_amount();

        // Balance pay types need gm_cnt + ptb_cnt to cover real_amount. Example: real_amount 20
        // with balances 5 and 10 gives 20 > 15, so a toast is shown, the choice falls back to the
        // first type, and false stops click from starting payment.
        if (("gamepay".equals(choose.getPayway()) || "ptbpay".equals(choose.getPayway())) && (price > newPageResultBean.getGm_cnt() + newPageResultBean.getPtb_cnt())) {
            Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
            for (PayType payType : newPaytype) {
                payType.setChoice(false);
            }
            newPaytype.get(0).setChoice(true);
            newAdapter.notifyDataSetChanged();
            return false;
        }
        // Applies the pay type's member rate through ArithUtil.mul. Example: 30 with rate 0.8
        // becomes 24.0.
        price = (float) ArithUtil.mul(price, choose.getMem_rate());

        newPayPrice = price;
        if ((int) price == price) {
            newPayPrice = (int) price;
        }

        //游戏币抵扣完
        ptbEnough = newPayPrice <= 0;
        newAdapter.setPtbEnough(ptbEnough);
        newAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * A tap on a pay type selects it and starts payment at once, with no separate confirm step,
     * unless the balance does not cover a balance pay type. Only the last chosen entry found is
     * cleared, so a single selection is kept as long as only one was set.
     */
    @Override
    public void click(int position) {
        // Finds the previously chosen index, defaulting to 0, so that entry can be cleared before
        // the tapped one is marked.
        int select = 0;
        for (int i = 0; i < newPaytype.size(); i++) {
            if (newPaytype.get(i).isChoice()) {
                select = i;
            }
        }
        newPaytype.get(select).setChoice(false);
        newPaytype.get(position).setChoice(true);
        if (!refreshPrice()) {
            return;
        }
        String type = newPaytype.get(position).getPayway();
        // The coupon path needs both a loaded coupon list and a non-zero cp_id. Example: an intent
        // cp_id of 7 with the list never opened still pays real_amount with coupon "0".
        if (juanDetailsList != null && cp_id != 0) {
            onMPPay(type, newProductName, masprice, newPageResultBean, cp_id + "");
        } else {
            onMPPay(type, newProductName, pageResultBean.getReal_amount(), newPageResultBean, "0");
        }

    }

    @Override
    public void onClick(View v) {
        // Back closes the coupon list when it is showing; otherwise it closes the payment screen.
        if (tv_pay_back != null && v == tv_pay_back) {//点击退出

            if (newPayListView.getVisibility() == View.VISIBLE) {
                notifyBackPay();
            } else {
                finish();
            }
        } else if (tv_juan != null && v == tv_juan) {

            // Tapping the voucher label opens the coupon list and reloads the coupons through
            // MSG_SHUAXIN.
            notifyShuaxing();
        }
    }

    /**
     * Password login. On success the user goes to onUserLogin, and only when that succeeds are the
     * pending-login status cleared and the activity finished. A null user reports code -1. Network
     * errors are reported while the login screen stays open.
     */
    @Override
    public void OnLoginAccountListener(String account, String pwd) {
        InnerSdkManager.getInstance().loginWithMem(new Mem(account, pwd), new BaseServerCallback<User>() {

            @Override
            protected void onError(int code, String msg) {
                InnerSdkManager.getInstance().notifyLoginError(false, code, msg);
            }

            @Override
            public void onSuccess(User user, String msg) {
                if (user != null) {
                    InnerSdkManager.getInstance().onUserLogin(account, pwd, user.fast_login_token, user, new BaseServerCallback() {
                        @Override
                        public void onSuccess(Object o, String msg) {
                            SdkStatus.loginPending = false;
                            finish();
                        }
                    });
                } else {
                    InnerSdkManager.getInstance().notifyLoginError(false, -1, "登录失败");
                }
            }
        });
    }

    /**
     * Opens the forgot-password page in FloatMenuWebActivity and keeps this screen beneath it.
     */
    @Override
    public void OnAccountForgetListener() {
        String forgetPwdApi = NetworkApi.getInstance().getForgetPwdApi();
        Intent intent = new Intent(this, FloatMenuWebActivity.class);
        intent.putExtra("url", forgetPwdApi);
        intent.putExtra("title", "找回密码");
        intent.setAction("com.xdw.hs.forget");
        startActivity(intent);


    }

    /**
     * Opens the user agreement in FloatMenuWebActivity without closing this screen.
     */
    @Override
    public void OnAgreeListener() {
        String agreeUrl = NetworkApi.getInstance().getAgreementApi();
        Intent intent = new Intent(this, FloatMenuWebActivity.class);
        intent.putExtra("url", agreeUrl);
        intent.setAction("com.xdw.hs.agree");
        startActivity(intent);
    }

    /**
     * Token login shares OnQuickLogin with the other token-based entry points.
     */
    @Override
    public void OnLoginAccountListener(String account, String pwd, String token) {
        OnQuickLogin(account, pwd,token);
    }

    /**
     * Fast login with the stored token. Errors clear LoginState, report with the first flag set to
     * true, and close the screen. A successful reply is acted on two seconds later: a returned
     * user is logged in, while a null user triggers a logout, removes the toolbar and finishes.
     */
    @Override
    public void onHFLogin(String userName, String pwd, String token) {
        EventTracker.getInstance().startEvent(EventTracker.eventLogin, null);

        NetworkApi.getInstance().quicklogin(userName, token).enqueue(new BaseServerCallback<User>() {
            @Override
            protected void onError(int code, String msg) {
                LoginState.clear();
                InnerSdkManager.getInstance().notifyLoginError(true, code, msg);
                finish();
            }

            @Override
            public void onSuccess(User user, String msg) {

                // The delayed step runs on the handler, so onHFLogout or onDetachedFromWindow can
                // cancel it before it completes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (user != null) {
                            InnerSdkManager.getInstance().onUserLogin(userName, pwd, user.fast_login_token, user, new BaseServerCallback() {
                                @Override
                                public void onSuccess(Object o, String msg) {
                                    finish();
                                }
                            });
                        } else {
                            InnerSdkManager.getInstance().handleLogout();
                            InnerSdkManager.getInstance().recycleToolBar();
                            finish();
                        }
                    }
                }, 2000);



            }

        });

    }

    @Override
    public void onHFLogout() {


        // Pending delayed login steps are dropped first, so a fast login still waiting out its two
        // seconds cannot finish after the logout.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        InnerSdkManager.getInstance().handleLogout();
        // The trace uid is cleared before the new instance starts, so its onCreate does not route
        // back to the fast-login view; the logout extra then forces the full login view.
        InnerSdkManager.getInstance().setTraceUid("");
        Intent intent = new Intent(MasterActivity.this, MasterActivity.class);
        intent.setAction("com.xdw.hs.login");
        intent.putExtra("com.xdw.hs.logout",true);
        // NEW_TASK lets the restart work from this activity whatever task it runs in. The finish
        // call below closes the current instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        InnerSdkManager.getInstance().recycleToolBar();
        finish();
    }
    @Override
    public void OnQuickLoginListener() {
        // Needs a stored last user with a username. Names made of "1", one character from the
        // bracket class, and nine digits go through token login with that name's stored fast-login
        // token. Example: "13812345678" uses the token path and "player01" uses password login.
        if (userInfoLast==null ||TextUtils.isEmpty(userInfoLast.username) ){
            Toast.makeText(this,"快捷登录已失效,请重新登录",Toast.LENGTH_LONG).show();
            return;
        }
        String name = userInfoLast.username;
        String pwd = userInfoLast.password;
        Pattern pattern = Pattern.compile("^[1][3,4,5,6,7,8,9][0-9]{9}$");
        Matcher matcher = pattern.matcher(name);
        if (matcher.find()) { //  手机快捷号码

            OnQuickLogin(name, pwd, AccountStore.getInstance(this).getFastLoginToken(name));

        } else {
            OnMLogin(name, pwd);
        }

    }

    @Override
    public void onMLForgotpwd() {
        String forgetPwdApi = NetworkApi.getInstance().getForgetPwdApi();
        Intent intent = new Intent(this, FloatMenuWebActivity.class);
        intent.putExtra("url", forgetPwdApi);
        intent.putExtra("title", "找回密码");
        intent.setAction("com.xdw.hs.forget");
        startActivity(intent);
    }

    @Override
    public void onMLLogin(String account, String pwd) {

        OnMLogin(account, pwd);
    }

    @Override
    public void onMLPLogin(String account, String pwd, String token) {
        OnQuickLogin(account, pwd, token);
    }

    /**
     * Same flow as the two-argument OnLoginAccountListener: password login, then onUserLogin, then
     * clearing the pending-login status and finishing.
     */
    private void OnMLogin(String account, String pwd) {
        InnerSdkManager.getInstance().loginWithMem(new Mem(account, pwd), new BaseServerCallback<User>() {

            @Override
            protected void onError(int code, String msg) {
                InnerSdkManager.getInstance().notifyLoginError(false, code, msg);
            }

            @Override
            public void onSuccess(User user, String msg) {
                if (user != null) {
                    InnerSdkManager.getInstance().onUserLogin(account, pwd, user.fast_login_token, user, new BaseServerCallback() {
                        @Override
                        public void onSuccess(Object o, String msg) {
                            SdkStatus.loginPending = false;
                            finish();
                        }
                    });
                } else {
                    InnerSdkManager.getInstance().notifyLoginError(false, -1, "登录失败");
                }
            }
        });
    }

    /**
     * Token login shared by several entry points. A successful reply waits one second on the
     * handler before onUserLogin runs. A null user is reported as code -1 and keeps the screen
     * open.
     */
    private void OnQuickLogin(final String account, final String pwd, final String token) {
        NetworkApi.getInstance().quicklogin(account, token).enqueue(new BaseServerCallback<User>() {
            @Override
            protected void onError(int code, String msg) {
                InnerSdkManager.getInstance().notifyLoginError(false, code, msg);
            }

            @Override
            public void onSuccess(final User user, String msg) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (user != null) {
                            InnerSdkManager.getInstance().onUserLogin(account, pwd, user.fast_login_token, user, new BaseServerCallback() {
                                @Override
                                public void onSuccess(Object o, String msg) {
                                    finish();
                                }
                            });
                        } else {
                            InnerSdkManager.getInstance().notifyLoginError(false, -1, "登录异常");
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Recovers a try-play account, stores its credentials, then restarts this activity on the
     * try-play screen. A repeat within 300 ms of the last attempt only shows a toast and moves the
     * timestamp forward, so rapid taps keep being refused. When this instance already shows the
     * try-play screen, nothing is started.
     */
    @Override
    public void onMLTryPlay() {
        InnerSdkManager.getInstance().recoverAccount(new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User user, String msg) {
                Log.d("zenrotor", "========onMLTryPlay=========" + user.username);
                InnerSdkManager.getInstance().setAccountCredentials(user.username, user.password);

                Intent intent = new Intent(MasterActivity.this, MasterActivity.class);
                intent.setAction("com.xdw.hs.tryplay");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if ((System.currentTimeMillis() - prePayTime) <= 300) {
                    prePayTime = System.currentTimeMillis();
                    Toast.makeText(MasterActivity.this, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
                    return;
                }
                prePayTime = System.currentTimeMillis();
                if ((getIntent() != null && getIntent().getAction().equals("com.xdw.hs.tryplay"))) {
                    return;
                }
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Moves to the SMS quick-login screen by restarting the activity with that action and
     * finishing this instance.
     */
    @Override
    public void onMLotherLogin() {

        Intent intent = new Intent(MasterActivity.this, MasterActivity.class);
        intent.setAction("com.xdw.hs.quick.login");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * SMS login with type 2. The returned fast_login_token is passed to onUserLogin as both the
     * password and the token, and the activity finishes only when onUserLogin succeeds.
     */
    @Override
    public void onMQLogin(String phoneNumber, String code) {
        Sms sms = new Sms();
        sms.type = 2;
        sms.mobile = phoneNumber;
        sms.code = code;

        InnerSdkManager.getInstance().loginWithSms(sms, new BaseServerCallback<User>() {

            @Override
            protected void onError(int code, String msg) {
                InnerSdkManager.getInstance().notifyLoginError(false, code, msg);
            }

            @Override
            public void onSuccess(User user, String msg) {
                InnerSdkManager.getInstance().onUserLogin(phoneNumber, user.fast_login_token, user.fast_login_token, user, new BaseServerCallback() {
                    @Override
                    protected void onError(int code, String msg) {
                        InnerSdkManager.getInstance().notifyLoginError(false, -1, "登录失败");
                    }

                    @Override
                    public void onSuccess(Object o, String msg) {
                        finish();
                    }
                });

            }
        });
    }

    @Override
    public void onMQagree() {
        String agreeUrl = NetworkApi.getInstance().getAgreementApi();
        Intent intent = new Intent(this, FloatMenuWebActivity.class);
        intent.putExtra("url", agreeUrl);
        intent.setAction("com.xdw.hs.agree");
        startActivity(intent);

    }

    /**
     * Returns to the login action. The new instance's onCreate then chooses between fast and full
     * login.
     */
    @Override
    public void onMQotherLogin() {
        Intent intent = new Intent(MasterActivity.this, MasterActivity.class);
        intent.setAction("com.xdw.hs.login");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Same flow as onMLTryPlay, including the 300 ms guard and the check for an already shown
     * try-play screen.
     */
    @Override
    public void onMQTryPlay() {
        InnerSdkManager.getInstance().recoverAccount(new BaseServerCallback<User>() {
            @Override
            public void onSuccess(User user, String msg) {
                Log.d("zenrotor","======onMQTryPlay==========="+user.username);
                InnerSdkManager.getInstance().setAccountCredentials(user.username, user.password);

                Intent intent = new Intent(MasterActivity.this, MasterActivity.class);
                intent.setAction("com.xdw.hs.tryplay");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if ((System.currentTimeMillis() - prePayTime) <= 300) {
                    prePayTime = System.currentTimeMillis();
                    Toast.makeText(MasterActivity.this, "操作太频繁，请稍后再试！", Toast.LENGTH_LONG).show();
                    return;
                }
                prePayTime = System.currentTimeMillis();
                if ((getIntent() != null && getIntent().getAction().equals("com.xdw.hs.tryplay"))) {
                    return;
                }
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Registers the account, then logs it in with the same credentials. A null user reports code
     * -1.
     */
    @Override
    public void onMTLogin(String account, String pwd) {
        NetworkApi.getInstance().reg(new Mem(account, pwd)).enqueue(new BaseServerCallback<User>() {

            @Override
            public void onSuccess(User user, String msg) {
                if (user != null) {
                    InnerSdkManager.getInstance().onUserLogin(account, pwd, user.fast_login_token, user, new BaseServerCallback() {

                        @Override
                        public void onSuccess(Object o, String msg) {
                            finish();
                        }
                    });
                } else {
                    InnerSdkManager.getInstance().notifyLoginError(false, -1, "登录失败");
                }
            }
        });
    }

    @Override
    public void onMTagree() {
        String url = NetworkApi.getInstance().getAgreementApi();
        Intent intent = new Intent(this, FloatMenuWebActivity.class);
        intent.putExtra("url", url);
        intent.setAction("com.xdw.hs.agree");
        startActivity(intent);
    }



    @Override
    public void onMLoginGetVoiceCodeListener() {

    }

    /**
     * 登录框 注册账号监听
     *
     * @param account
     * @param pwd
     */
    @Override
    public void onRegAccountListener(String account, String pwd) {
        reg(account, pwd);
    }

    /**
     * 登录框 随机注册监听
     *
     * @param account
     * @param pwd
     */
    @Override
    public void onLoginRandomRegisterListener(String account, String pwd) {
        reg(account, pwd);
    }

    /**
     * sdkInit must run first, because oneKeyLogin hands mTokenResultListener, which is built in
     * sdkInit, to the auth helper.
     */
    @Override
    public void onALPLogin() {

        sdkInit(Secret);
        oneKeyLogin();
    }

    /**
     * Swaps to the full login view inside this instance, without resizing the window as loginView
     * does. The one-key token failure path also lands here.
     */
    @Override
    public void onAccountLogin() {
        LoginView.isLogin = !(TextUtils.isEmpty(userInfoLast.token));
        LoginView loginView = new LoginView(this);
        loginView.setMobileRegisterListener(this);
        loginView.setAccountRegisterListener(this);
        loginView.setQuickRegisterListener(this);
        loginView.setOnLoginBackListener(this);
        setContentView(loginView);
    }

    /**
     * Logs in with only the account name. An error is handled one second later by showing the full
     * login view and reporting the error. A null user calls that same onError with code 0 and a
     * null message, so the fallback appears about two seconds after the reply.
     */
    @Override
    public void onAutoLogin(String account) {
        InnerSdkManager.getInstance().loginWithMem(new Mem(account), new BaseServerCallback<User>() {
            @Override
            protected void onError( final int code, final String msg) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loginView();
                        InnerSdkManager.getInstance().notifyLoginError(false, code, msg);
                    }
                }, 1000);

            }

            @Override
            public void onSuccess(final User user, String msg) {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (user != null) {
                            InnerSdkManager.getInstance().onUserLogin(user.username, user.password, user.fast_login_token, user, new BaseServerCallback() {
                                @Override
                                public void onSuccess(Object o, String msg) {
                                    SdkStatus.loginPending = false;
                                    finish();
                                }
                            });
                        } else {
                            onError(0,null);
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * SMS login with type 2. Unlike onMQLogin, the user's password rather than the token is passed
     * to onUserLogin as the password.
     */
    @Override
    public void onMLoginRegisterListener(final String number, final String code) {
        Sms sms = new Sms();
        sms.type = 2;
        sms.mobile = number;
        sms.code = code;
        InnerSdkManager.getInstance().loginWithSms(sms, new BaseServerCallback<User>() {
            @Override
            protected void onError(int code, String msg) {
                InnerSdkManager.getInstance().notifyLoginError(false, code, msg);
            }

            @Override
            public void onSuccess(final User user, String msg) {

                InnerSdkManager.getInstance().onUserLogin(number, user.password, user.fast_login_token, user, new BaseServerCallback() {
                    @Override
                    protected void onError(int code, String msg) {
                        InnerSdkManager.getInstance().notifyLoginError(false, code, msg);
                    }

                    @Override
                    public void onSuccess(Object o, String msg) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Replaces the content with the login-method selection view, whose callbacks are onALPLogin
     * and onAccountLogin.
     */
    @Override
    public void onLoginBack() {
        SelectLoginView selectLoginView = new SelectLoginView(this);
        selectLoginView.setOnALLoginListener(this);
        selectLoginView.setOnAccountLoginListener(this);
        setContentView(selectLoginView);
    }


    /**
     * Registration shared by the account and random-account listeners. super.onError runs before
     * the error is reported; on success the new account is logged in right away.
     */
    private void reg(final String account, final String pwd) {
        NetworkApi.getInstance().reg(new Mem(account, pwd)).enqueue(new BaseServerCallback<User>() {
            @Override
            protected void onError(int code, String msg) {
                super.onError(code, msg);
                InnerSdkManager.getInstance().notifyLoginError(false, code, msg);
            }

            @Override
            public void onSuccess(final User user, String msg) {
                if (user != null) {
                    InnerSdkManager.getInstance().onUserLogin(account, pwd, user.fast_login_token, user, new BaseServerCallback() {
                        @Override
                        public void onSuccess(Object o, String msg) {
                            finish();
                        }
                    });
                } else {
                    InnerSdkManager.getInstance().notifyLoginError(false, -1, "登录失败");
                }
            }
        });
    }

    /**
     * Sizes the window for the current SDK mode before building the full login view. The static
     * LoginView.isLogin flag is set before the view is constructed, from whether the last user has
     * a token.
     */
    private void loginView() {
        Log.d("loginView","null");
        setWindowSize();
        LoginView.isLogin = !(TextUtils.isEmpty(userInfoLast.token));
        LoginView loginView = new LoginView(this);
        loginView.setMobileRegisterListener(this);
        loginView.setAccountRegisterListener(this);
        loginView.setQuickRegisterListener(this);
        loginView.setOnLoginBackListener(this);
        setContentView(loginView);
    }

    /**
     * Fast-login view for the given uid; an empty uid is passed when onCreate routes here from a
     * remembered user.
     */
    private void quickLoginView(String uid) {
        MetricUtil.setWindowDisplayMode(this, 100, 0.8f, 0.95f, 0);
        HuoFastLoginView fastLoginView = new HuoFastLoginView(this);
        fastLoginView.setUid(uid);
        fastLoginView.setOnHFLoginListener(this);
        fastLoginView.setOnHFLogoutListener(this);
        fastLoginView.setVisibility(View.VISIBLE);
        setContentView(fastLoginView);
    }

    /**
     * Both branches call configAuthPage, which checks the SDK mode itself. The token request is
     * then started with a 5000 ms timeout, and getLoginToken shows the loading dialog that the
     * token callbacks hide.
     */
    private void oneKeyLogin() {
        //获取到mPhoneNumberAuthHelper对象
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener);

        if (InnerSdkManager.getInstance().getSdkMode() == InnerSdkManager.MODE_ONE) {
            configAuthPage();
        } else {
            configAuthPage();
        }

        //超时时间5秒
        getLoginToken(5000);

    }

    /**
     * 设置窗口大小
     */
    private void setWindowSize() {
        // Window size for the login views, depending on the SDK mode.
        if (InnerSdkManager.getInstance().getSdkMode() == InnerSdkManager.MODE_ONE) {
            MetricUtil.setWindowDisplayMode(this, 450, 0.83f, 0.9f, 0);

        } else {

            MetricUtil.setWindowDisplayMode(this, 317, 0.83f, 1.0f, 0);
        }
    }

    /**
     * Builds a 30 dp square phone icon with a 30 dp left margin, using RelativeLayout params.
     */
    private ImageView initNumberView() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(RUtils.drawable(getApplicationContext(), "phone"));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(SizeUtils.dp2px(30), SizeUtils.dp2px(30));
        layoutParam.setMargins(SizeUtils.dp2px(30), 0, 0, 0);
        imageView.setLayoutParams(layoutParam);
        return imageView;
    }

    /**
     * Stores the product name and amount for startPay, then asks the server for the final pay
     * data. The chosen type is the last marked entry, defaulting to the first. For gamepay or
     * ptbpay the check flag is forwarded; other payways send false and become "ptbpay" when
     * ptbEnough is set. Any request error reports the failure and finishes.
     */
    public void onMPPay(final String payway, final String productName, final float mpayPrice, final PayPageResultBean orderBean, final String cp_id) {
        this.productName = productName;
        this.mpayPrice = mpayPrice;
        Log.d("zenrotor", "payPricepayPrice===" + mpayPrice);
        PayType choose = newPaytype.get(0);
        for (PayType payType : newPaytype) {
            if (payType.isChoice()) {
                choose = payType;
            }
        }
        if (payway.equals("gamepay") || payway.equals("ptbpay")) {
            Log.e("zenrotor", "111111");
            Log.e("zenrotor", "111111" + (ptbEnough ? payway : choose.getPayway()));
            NetworkApi.getInstance().payPageResult(orderBean.getOrder_id(), orderBean.getPay_token(), ptbEnough ? payway : choose.getPayway(), check, cp_id).enqueue(new BaseServerCallback<FinalPayPageResultBean>() {
                @Override
                protected void onError(int code, String msg) {
                    InnerSdkManager.getInstance().notifyPaymentError(code, msg, mpayPrice);
                    finish();
                }

                @Override
                public void onSuccess(FinalPayPageResultBean response, String msg) {
                    Log.e("zenrotor", "msg-->" + msg);
                    startPay(response);

                }
            });
        } else {
            NetworkApi.getInstance().payPageResult(orderBean.getOrder_id(), orderBean.getPay_token(), ptbEnough ? "ptbpay" : choose.getPayway(), false, cp_id).enqueue(new BaseServerCallback<FinalPayPageResultBean>() {
                @Override
                protected void onError(int code, String msg) {
                    InnerSdkManager.getInstance().notifyPaymentError(code, msg, mpayPrice);
                    finish();
                }

                @Override
                public void onSuccess(FinalPayPageResultBean response, String msg) {

                    startPay(response);

                }
            });


        }
    }

    /**
     * Three outcomes. A status of 2 with a balance pay type is already settled and goes straight
     * to queryOrder. When is_native is not 2, the token must be a network URL: wxpay types open
     * the wxpay web action, other types the otpay action, and a missing or non-URL token reports
     * failure; the activity finishes in every case. Otherwise the native HuoPayApi flow runs with
     * a PayResultBean built from the reply.
     */
    private void startPay(FinalPayPageResultBean data) {
        if (data.getStatus() == 2 && ("ptbpay".equalsIgnoreCase(data.getPay_type()) || "gamepay".equalsIgnoreCase(data.getPay_type()))) {
            queryOrder(data.getOrder_id(), data.getReal_amount(), "支付成功，等待处理");
            return;
        }
        if (2 != data.getIs_native()) {
            if (TextUtils.isEmpty(data.getToken()) || !URLUtil.isNetworkUrl(data.getToken())) {
                InnerSdkManager.getInstance().notifyPaymentError(CODE_PAY_FAIL, "支付失败", data.getReal_amount());
            } else {
                Intent intent;
                if (data.getPay_type().contains("wxpay")) {
                    intent = new Intent(this, FloatMenuWebActivity.class);
                    intent.setAction("com.xdw.hs.wxpay");
                } else {
                    intent = new Intent(this, FloatMenuWebActivity.class);
                    intent.setAction("com.xdw.hs.otpay");
                }
                intent.putExtra("orderId", data.getOrder_id());
                // The amount passed on is the one stored by onMPPay, not the reply's real_amount.
                intent.putExtra("money", mpayPrice);
                intent.putExtra("url", data.getToken());
                startActivity(intent);
            }
            finish();
        } else {
            PayResultBean payResultBean = new PayResultBean();
            payResultBean.setPaytype(data.getPay_type());
            payResultBean.setOrder_id(data.getOrder_id());
            // The native pay request also carries the onMPPay amount and the product name stored
            // there, not values from the server reply.
            payResultBean.setReal_amount(mpayPrice);
            payResultBean.setToken(data.getToken());
            payResultBean.setProduct_name(productName);
            payResultBean.setStatus(data.getStatus());

            HuoPayApi.getInstance().startPay(this, new IPayListener() {
                @Override
                public void payFail(final String orderId, final float money, final boolean queryOrder, final String msg) {
                    LogUtils.e("pay_orderId", orderId);
                    LogUtils.e("pay_money", money);
                    LogUtils.e("pay_queryOrder", queryOrder);
                    LogUtils.e("pay_msg", msg);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (queryOrder) {
                                queryOrder(orderId, money, msg);
                            } else {
                                InnerSdkManager.getInstance().notifyPaymentError(CODE_PAY_FAIL, msg, money);
                                finish();
                            }
                        }
                    }, 2000);
                }

                @Override
                public void paySuccess(final String orderId, final float money) {
                    LogUtils.e("pay_success", orderId);
                    LogUtils.e("pay_success", money);
                    Toast.makeText(MasterActivity.this, "查询支付结果...", Toast.LENGTH_LONG).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryOrder(orderId, money, "支付成功");
                        }
                    }, 2000);
                }
            }, mpayPrice, payResultBean);
        }
    }

    /**
     * Clears queued handler messages and the delayed login and payment steps, so none of them run
     * after the window is detached.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reports from the server's order state. Status "2" with cpStatus "2" is a full success;
     * status "2" with any other cpStatus is a success with the waiting message. Any other status,
     * or a null reply, reports the caller's message as failure code -1. finish is reached on every
     * path.
     */
    private void queryOrder(final String orderId, final float money, final String msg) {
        InnerSdkManager.getInstance().queryOrder(orderId, new BaseServerCallback<QueryOrder>() {

            @Override
            protected void onError(int code, String msg1) {
                InnerSdkManager.getInstance().notifyPaymentError(CODE_PAY_FAIL, msg1, money);
                finish();
            }

            @Override
            public void onSuccess(QueryOrder data, String msg2) {
                Log.d("zenrotor1", "===============查询支付结果===data=" + data + "==msg==" + msg2);
                if (data != null) {
                    if ("2".equals(data.getStatus())) {
                        if ("2".equals(data.getCpStatus())) {
                            InnerSdkManager.getInstance().notifyPaymentSuccess("支付成功", money, data, orderId);
                            finish();
                        } else {
                            InnerSdkManager.getInstance().notifyPaymentSuccess("支付成功，等待处理", money, data, orderId);
                            finish();
                        }
                    } else {
                        InnerSdkManager.getInstance().notifyPaymentError(CODE_PAY_FAIL, msg, money);
                    }
                } else {
                    InnerSdkManager.getInstance().notifyPaymentError(CODE_PAY_FAIL, msg, money);
                }
                finish();
            }
        });
    }

    /**
     * Requests portrait in MODE_ONE and sensor landscape otherwise, then fullscreen and no title.
     * This runs before any content is set because requestWindowFeature requires it.
     */
    private void setupBars() {
        if (InnerSdkManager.getInstance().getSdkMode() == InnerSdkManager.MODE_ONE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 全透明状态栏
        MetricUtil.translucentActivity(this);
    }


    //----------------------------------------  阿里云登录部分  ----------------------------------------------------//
    /**
     * 初始化一键登录sdk
     */
    public void sdkInit(String Secret) {
        // Token failure hides the loading dialog. Any code other than "700000" shows a toast and
        // falls back to the account login view. Parse errors are printed and ignored, and the
        // listener is removed either way. On success, "600001" is only logged, as the log text
        // says the auth page opened. "600000" sends the token to the server and removes the
        // listener; other codes are ignored.
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String s) {
                Log.e("TAG", "获取token失败：" + s);
                hideLoadingDialog();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if (!"700000".equals(tokenRet.getCode())) {
                        Toast.makeText(getApplicationContext(), "一键登录失败切换到其他登录方式", Toast.LENGTH_SHORT).show();
                        onAccountLogin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPhoneNumberAuthHelper.setAuthListener(null);
            }

            @Override
            public void onTokenSuccess(String s) {
                hideLoadingDialog();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + s);
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        Log.i("TAG", "获取token成功");
                        getResultWithToken(tokenRet.getToken());
                        //移除授权监听
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        //获取到mPhoneNumberAuthHelper对象
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener);
        //打开日志开关
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        //设置sdk的Secret信息
        mPhoneNumberAuthHelper.setAuthSDKInfo(Secret);
    }

    /**
     * The dialog is created once and reused, so repeated calls only change its message. It stays
     * cancelable, so the user can dismiss it while the token request runs.
     */
    public void showLoadingDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * Safe to call before any dialog exists; it only dismisses a dialog already created.
     */
    public void hideLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    //初始化 登录监听
    private TokenResultListener mTokenResultListener;
    //加载中弹窗
    private ProgressDialog mProgressDialog;
    //初始化号码认证的核心接口类
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;


    /**
     * Starts the token request and then shows the loading dialog. Both token callbacks call
     * hideLoadingDialog, so the dialog closes on either result.
     */
    public void getLoginToken(int timeout) {
        mPhoneNumberAuthHelper.getLoginToken(this, timeout);
        showLoadingDialog("正在唤起授权页");
    }

    /**
     * 将token发送到服务端置换手机号
     */
    public void getResultWithToken(final String token) {
        // Sends the one-key token to the server from an ExecutorManager task. The reply's message
        // is used as the phone number and passed to onUserLogin as the account, with
        // fast_login_token as both password and token. The login step runs one second later; a
        // null user triggers a logout and toolbar removal instead.
        ExecutorManager.run(new Runnable() {
            @Override
            public void run() {

                NetworkApi.getInstance().aliyunLogin(token).enqueue(new BaseServerCallback<User>() {
                    @Override
                    protected void onError(int code, String msg) {
                        LoginState.clear();
                        // 登录失败
                        InnerSdkManager.getInstance().notifyLoginError(true, code, msg);
                        finish();
                    }

                    @Override
                    public void onSuccess(final User user, final String phoneNumber) {

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (user != null) {
                                    InnerSdkManager.getInstance().onUserLogin(phoneNumber, user.fast_login_token, user.fast_login_token, user, new BaseServerCallback() {
                                        @Override
                                        public void onSuccess(Object o, final String msg) {
                                            quitAuthPageAndFinish();
                                        }
                                    });
                                } else {
                                    InnerSdkManager.getInstance().handleLogout();
                                    InnerSdkManager.getInstance().recycleToolBar();
                                    finish();
                                }

                            }
                        }, 1000);

                    }
                });
            }
        });
    }

    /**
     * Closes the auth page first and finishes this activity one second later through the handler.
     */
    public void quitAuthPageAndFinish() {
        mPhoneNumberAuthHelper.quitLoginPage();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * Screen size in dp for the requested orientation, written by updateScreenSize and read by
     * configAuthPage to size the auth dialog.
     */
    public  int mScreenHeightDp;
    public  int mScreenWidthDp;

    /**
     * Holds the orientation requested before configAuthPage forces sensor landscape on API 26.
     */
    private int mOldScreenOrientation;

    /**
     * Removes any XML or view config registered earlier, so repeated one-key attempts do not stack
     * extra layouts. The dialog is sized from the dp screen size: 90 percent of the width, and 47
     * percent of the height in portrait. In landscape the height is 40 percent above 820 dp and 45
     * percent otherwise.
     */
    public void configAuthPage() {
        int orientation;
        int dialogWidth;
        int dialogHeight;
        if (InnerSdkManager.getInstance().getSdkMode() == InnerSdkManager.MODE_ONE) {
            mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
            mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            // On API 26 the portrait auth page is given BEHIND, which updateScreenSize resolves to
            // this activity's requested orientation.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
            }
            updateScreenSize(orientation);


            dialogWidth = (int) (mScreenWidthDp * 0.9f);
            dialogHeight = (int) (mScreenHeightDp * 0.47f);
        } else {
            mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
            mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();

            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

            // On API 26 the landscape request is made on this activity itself and the auth page
            // follows it through BEHIND.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mOldScreenOrientation = getRequestedOrientation();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;

            }
            updateScreenSize(orientation);


            dialogWidth = (int) (mScreenWidthDp * 0.9f);
            if (mScreenHeightDp > 820) {
                dialogHeight = (int) (mScreenHeightDp * 0.4f);
            } else {
                dialogHeight = (int) (mScreenHeightDp * 0.45f);
            }
        }


        // The dialog is 50 dp shorter than computed, and a tenth of that is the unit for vertical
        // offsets. Example: height 780 dp in portrait gives 366, tech 316 and top 31, so the
        // number field sits at 36, the slogan at 93 and the login button at 124 with height 43.
        int tech = dialogHeight - 50;
        int top = tech / 10;

        //配置 标题栏及关闭按钮
        mPhoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(RUtils.layout(getApplicationContext(), "custom_port_dialog_action_bar"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {

                        findViewById(RUtils.id(getApplicationContext(), "btn_close")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPhoneNumberAuthHelper.quitLoginPage();
                            }
                        });
                    }
                })

                .build());

        // Dialog width and height come from the dp values above. The login button width leaves 20
        // dp on each side; with a width of 360 dp the dialog is 324 and the button is 284. The
        // privacy checkbox is hidden and starts unchecked.
        mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《蓝海互娱用户服务协议》", NetworkApi.getInstance().getAgreementApi())
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                .setPrivacyState(false)

                .setCheckboxHidden(true)

                .setNavHidden(true)
                .setSwitchAccHidden(true)
                .setNavReturnHidden(true)
                .setDialogBottom(false)
                .setNavColor(0)
                .setWebNavColor(Color.BLUE)
                .setLogoOffsetY(0)
                .setLogoWidth(42)
                .setLogoHeight(42)
                .setLogoImgPath("mytel_app_launcher")

                .setNumFieldOffsetY(top + 5)
                .setNumberSize(17)
                .setLogBtnWidth(dialogWidth - 20 * 2)
                .setLogBtnMarginLeftAndRight(15)
                .setLogBtnHeight((int) (top * 1.4))
                .setLogBtnTextSize(16)
                .setLogBtnBackgroundPath("login_btn_bg")
                .setLogBtnOffsetY(top * 4)
                .setSloganText("为了您的账号安全，请先绑定手机号")
                .setSloganOffsetY(top * 3)
                .setSloganTextSize(11)
                .setPageBackgroundPath("dialog_page_background")
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogWidth(dialogWidth)
                .setDialogHeight(tech)
                .setScreenOrientation(orientation)
                .create());

    }

    /**
     * 更新屏幕的宽高dp值
     *
     * @param screenOrientation 屏幕方向
     */
    protected void updateScreenSize(int screenOrientation) {
        // Converts the phone's pixel size to dp and picks height and width for the orientation
        // that will be used. A portrait request is treated as rotation 0 and a landscape request
        // as rotation 90, which swaps the two values; any other request uses the display's current
        // rotation. Example: 360 by 780 dp with a landscape request gives mScreenHeightDp 360 and
        // mScreenWidthDp 780.
        int currentHeight = AppUtils.px2dp(this, AppUtils.getPhoneHeightPixels(this));
        int currentWidth = AppUtils.px2dp(this, AppUtils.getPhoneWidthPixels(this));
        //屏幕旋转的角度
        int rotate = getWindowManager().getDefaultDisplay().getRotation();
        // BEHIND is turned into this activity's own requested orientation, so the checks below
        // still see a portrait or landscape value.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            //沿用当前请求的屏幕方向
            screenOrientation = getRequestedOrientation();
        }
        //为竖屏时
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
            rotate = Surface.ROTATION_0;
        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            rotate = Surface.ROTATION_90;
        }
        switch (rotate) {
            case Surface.ROTATION_0:
                mScreenHeightDp = currentHeight;
                mScreenWidthDp = currentWidth;
                break;
            case Surface.ROTATION_180:
                mScreenHeightDp = currentHeight;
                mScreenWidthDp = currentWidth;
                break;
            case Surface.ROTATION_90:
                mScreenHeightDp = currentWidth;
                mScreenWidthDp = currentHeight;
                break;
            case Surface.ROTATION_270:
                mScreenHeightDp = currentWidth;
                mScreenWidthDp = currentHeight;
                break;
            default:
                break;
        }

    }
    //----------------------------------------  阿里云登录部分  ----------------------------------------------------//


    @Override
    public void onBackPressed() {
        // Once the full login view has set the shared loginShown flag, back does nothing on this
        // activity; before that, back closes it as usual.
        if (!LoginFlags.loginShown) {
            super.onBackPressed();
        }
    }
}
