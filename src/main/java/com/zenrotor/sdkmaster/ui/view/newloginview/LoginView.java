/*
 * Builds the login-or-registration panel: a header with a logo and back button, above a tab strip
 * and a swipe pager holding the phone, account and quick fragments. init assembles the view tree
 * once. It picks tab titles and fragment modes from the static isLogin flag and registers this
 * view as each fragment's listener. Fragment callbacks come in through the implemented interfaces
 * and are passed on unchanged to one of three outer listeners set through the public setters. Any
 * listener left null makes its events drop silently, and the back image reports to the
 * OnLoginBackListener in the same way.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenrotor.sdkmaster.https.HttpClientUtils;
import com.zenrotor.sdkmaster.ui.view.BasicView;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.AccountRegisterFragment;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.PhoneRegisterFragment;
import com.zenrotor.sdkmaster.ui.view.newloginview.fragment.QuickRegisterFragment;
import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.zenrotor.sdkmaster.utils.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:LoginView
 *
 */
public class LoginView extends BasicView implements View.OnClickListener,
        ViewPagerTabHead.IOnItemClickListener, PhoneRegisterFragment.OnMasterGlobalListener,
        AccountRegisterFragment.AccountRegisterGlobalListener, QuickRegisterFragment.QuickRegisterGlobalListener {

    /**
     * Static, so every instance shares it; init reads it to choose the tab titles and each
     * fragment's mode, so it must be set before init runs, and changing it later does not rebuild
     * a view already built.
     */
    public static boolean isLogin;
    /**
     * The context given to init, cast to FragmentActivity; any other Context type throws
     * ClassCastException, and the support fragment manager taken from it owns the pager's
     * fragments.
     */
    private FragmentActivity mContext;

    /**
     * Pairs titles and fragments by index, so tab i shows titles.get(i) over listFragment.get(i).
     */
    private LoginPagerAdapter adapter;

    private SlideViewPager mViewPager;

    private String TAG = "LoginView";
    LinearLayout mlinearLayout;
    TabViewPagerHead viewPagerTabHead;
    private ImageView imageView_logo;

    private ImageView tl_img;
    /**
     * Compared by identity in onClick to recognise the back press.
     */
    private ImageView backImage;

    /**
     * The three public outer listeners receive events forwarded from the fragments; each
     * forwarding method null-checks its listener, so events arriving before a setter call are
     * discarded.
     */
    public QuickRegisterListener quickRegisterListener;

    public AccountRegisterListener accountRegisterListener;

    public MobileRegisterListener mobileRegisterListener;

    //返回按钮监听事件
    private OnLoginBackListener onLoginBackListener;

    public LoginView(FragmentActivity activity) {
        super(activity);
    }

    public LoginView(FragmentActivity activity, AttributeSet attrs) {
        super(activity, attrs);
    }

    public LoginView(FragmentActivity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
    }


    @Override
    protected void init(Context context) {
        // Stored for later use by the layout code and for getSupportFragmentManager when the
        // adapter is created.
        mContext = (FragmentActivity) context;

        // Root fills the parent's width and wraps its content's height.
        this.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setBackground(mContext.getResources().getDrawable(RUtils.drawable(mContext, "huo_login_bg")));

        // Sides and bottom use 3 dip converted to pixels, while the top uses a raw 3 pixels.
        int padding = MetricUtil.getDip(mContext, 3);
        this.setPadding(padding, 3, padding, padding);
        RelativeLayout PopupLayout;
        RelativeLayout.LayoutParams paramsPopupLayout;

        // Header row, 50 dip tall and pinned to the top; the generated id lets the content column
        // below anchor itself with BELOW.
        PopupLayout = new RelativeLayout(context);
        PopupLayout.setId(ID.next());
        paramsPopupLayout = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, MetricUtil.getDip(context, 50));

        paramsPopupLayout.addRule(ALIGN_PARENT_TOP);
        PopupLayout.setLayoutParams(paramsPopupLayout);
        addView(PopupLayout);

        /* 顶部logo */
        tl_img = new ImageView(context);
        paramsPopupLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        paramsPopupLayout.setMargins(0, 0, 0, 0);
        paramsPopupLayout.addRule(CENTER_IN_PARENT);
        // Replaces the MATCH_PARENT width just set with a fixed 350 pixels (not dip), so the
        // logo's physical size changes with screen density; CENTER_IN_PARENT keeps it centred in
        // the header.
        paramsPopupLayout.width = 350;
        tl_img.setLayoutParams(paramsPopupLayout);
        tl_img.setImageDrawable(ResourceLoader.getBitmapDrawableFromAssets(
                context, "zenrotor_logo.png"));
        PopupLayout.addView(tl_img);

        backImage = new ImageView(context);
        // Back button is a 30 by 30 dip square at the header's left edge, centred vertically.
        paramsPopupLayout = new RelativeLayout.LayoutParams(MetricUtil.getDip(context, 30),
                MetricUtil.getDip(context, 30));
        paramsPopupLayout.addRule(ALIGN_PARENT_LEFT);
        paramsPopupLayout.addRule(CENTER_VERTICAL);
        backImage.setLayoutParams(paramsPopupLayout);
        backImage.setImageDrawable(ResourceLoader.getBitmapDrawableFromAssets(context, "zenrotor_back.png"));
        // Clicks go to this view's onClick, which forwards them to the back listener.
        backImage.setOnClickListener(this);
        PopupLayout.addView(backImage);

        int linearPadding = MetricUtil.getDip(mContext, 4);
        mlinearLayout = new LinearLayout(mContext);
        mlinearLayout.setPadding(0, linearPadding, 0, 0);
        android.widget.RelativeLayout.LayoutParams params1 =
                new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        // Places the content column under the header by the id assigned to the header earlier.
        params1.addRule(RelativeLayout.BELOW, PopupLayout.getId());
        params1.addRule(CENTER_HORIZONTAL);
        mlinearLayout.setOrientation(LinearLayout.VERTICAL);
        mlinearLayout.setLayoutParams(params1);
        addView(mlinearLayout);

        // The vertical column holds this tab-strip wrapper first and the pager second, so the
        // strip sits directly above the pages.
        LinearLayout mLinearLayout2 = new LinearLayout(mContext);
        android.widget.RelativeLayout.LayoutParams params2 =
                new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        mLinearLayout2.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout2.setLayoutParams(params2);
        mlinearLayout.addView(mLinearLayout2);

        viewPagerTabHead = new TabViewPagerHead(mContext);
        viewPagerTabHead.setId(ID.next());
        android.widget.RelativeLayout.LayoutParams params3 =
                new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        params3.addRule(CENTER_HORIZONTAL);
        viewPagerTabHead.setTextSize(DimensionUtil.pxToSp(mContext, 40));
        // Tab taps play no click sound.
        viewPagerTabHead.setSoundEffectsEnabled(false);
        viewPagerTabHead.setLayoutParams(params3);
        mLinearLayout2.addView(viewPagerTabHead);

        mViewPager = new SlideViewPager(mContext);
        mViewPager.setId(ID.next());
        mViewPager.setPadding(0, MetricUtil.getDip(mContext, 1), 0, 0);
        android.widget.RelativeLayout.LayoutParams params4 =
                new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        mViewPager.setLayoutParams(params4);
        mlinearLayout.addView(mViewPager);

        // A limit of 3 is larger than the greatest distance between any two of the three pages
        // (2), so every fragment keeps its view while the user swipes.
        mViewPager.setOffscreenPageLimit(3);

        List<String> titles = new ArrayList<String>();
        List<Fragment> listFragment = new ArrayList<Fragment>();

        // Titles must follow the same phone, account, quick order as the fragments added below,
        // because the adapter matches them by index.
        if (isLogin) {
            titles.add("手机登录");
            titles.add("账号登录");
            titles.add("快速登录");
        } else {
            titles.add("手机注册");
            titles.add("账号注册");
            titles.add("快速注册");
        }


        PhoneRegisterFragment phoneRegisterFragment;
        AccountRegisterFragment accountRegisterFragment;
        QuickRegisterFragment quickRegisterFragment;

        // Each factory gets the same isLogin value that chose the titles, so tab labels and
        // fragment mode agree.
        phoneRegisterFragment = PhoneRegisterFragment.getInstance(isLogin);
        accountRegisterFragment = AccountRegisterFragment.getInstance(isLogin);
        quickRegisterFragment = QuickRegisterFragment.getInstance(isLogin);

        listFragment.add(phoneRegisterFragment);
        listFragment.add(accountRegisterFragment);
        listFragment.add(quickRegisterFragment);

        // Registering this view is what routes each fragment's events into the forwarding methods
        // below.
        phoneRegisterFragment.setOnMasterGlobalListener(this);

        accountRegisterFragment.setAccountRegisterListener(this);

        quickRegisterFragment.setQuickRegisterGlobalListener(this);

        // The adapter is attached to the pager before the tab head is bound to that pager.
        adapter = new LoginPagerAdapter(mContext.getSupportFragmentManager(), listFragment, titles);
        mViewPager.setAdapter(adapter);
        viewPagerTabHead.setViewPager(mViewPager);

        // Sends the getHuosuActions request with fixed arguments each time init runs.
        HttpClientUtils.getInstance().getHuosuActions("log_2", "0");

    }

    @Override
    public void onClick(View view) {
        // Only the back image is handled; the press is dropped when no back listener is set.
        if (view == backImage) {
            if (onLoginBackListener != null) {
                onLoginBackListener.onLoginBack();
            }
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * Account login from AccountRegisterFragment is forwarded as is; nothing is checked here.
     */
    @Override
    public void onLoginAccountListener(String account, String password) {
        if (accountRegisterListener != null) {
            accountRegisterListener.OnLoginAccountListener(account, password);
        }
    }

    /**
     * Three-argument overload; old_password arrives at the outer method's parameter named
     * recentLogin.
     */
    @Override
    public void onLoginAccountListener(String account, String password, String old_password) {
        if (accountRegisterListener != null) {
            accountRegisterListener.OnLoginAccountListener(account, password, old_password);
        }
    }

    @Override
    public void onRegAccountListener(String account, String password) {
        if (accountRegisterListener != null) {
            accountRegisterListener.onRegAccountListener(account, password);
        }
    }

    @Override
    public void onAccountForgetPwdListener() {
        if (accountRegisterListener != null) {
            accountRegisterListener.OnAccountForgetListener();
        }
    }

    /**
     * OnQuickLoginListener and OnAgreeListener are not declared in AccountRegisterListener, so
     * they come from BaseInterface, which all three outer interfaces extend.
     */
    @Override
    public void onAccountQuickListener() {
        if (accountRegisterListener != null) {
            accountRegisterListener.OnQuickLoginListener();
        }
    }

    @Override
    public void onAccountAgreementListener() {
        if (accountRegisterListener != null) {
            accountRegisterListener.OnAgreeListener();
        }
    }

    /**
     * Phone and password are passed on as the outer method's username and password.
     */
    @Override
    public void onLoginQuickRegisterListener(String phone, String password) {
        if (quickRegisterListener != null) {
            quickRegisterListener.onLoginRandomRegisterListener(phone, password);
        }
    }

    @Override
    public void onQuickLoginListener() {
        if (quickRegisterListener != null) {
            quickRegisterListener.OnQuickLoginListener();
        }
    }

    @Override
    public void onLoginAgreementRegisterListener() {
        if (quickRegisterListener != null) {
            quickRegisterListener.OnAgreeListener();
        }
    }

    /**
     * Phone number and verification code from PhoneRegisterFragment are passed on unchanged.
     */
    @Override
    public void onMasterRegisterNumberListener(String phone, String code) {
        if (mobileRegisterListener != null) {
            mobileRegisterListener.onMLoginRegisterListener(phone, code);

        }
    }

    @Override
    public void onMasterQuickLoginListener() {
        if (mobileRegisterListener != null) {
            mobileRegisterListener.OnQuickLoginListener();
        }
    }

    /**
     * A voice-code request from the phone tab is forwarded as onMLoginGetVoiceCodeListener.
     */
    @Override
    public void onGetVoiceCodeListener() {
        if (mobileRegisterListener != null) {
            mobileRegisterListener.onMLoginGetVoiceCodeListener();
        }

    }

    @Override
    public void onGetCodeListener() {

    }

    /**
     * The phone tab's protocol check is reported to the outer listener as OnAgreeListener.
     */
    @Override
    public void onCheckProtocolListener() {
        if (mobileRegisterListener != null) {
            mobileRegisterListener.OnAgreeListener();
        }
    }

    //最外侧的账号登录接口
    public void setAccountRegisterListener(AccountRegisterListener accountRegisterListener) {
        // Replaces any earlier listener; passing null stops account events from going anywhere.
        this.accountRegisterListener = accountRegisterListener;
    }

    /**
     * 快速注册给fragment
     */
    public void setQuickRegisterListener(QuickRegisterListener quickRegisterListener) {
        this.quickRegisterListener = quickRegisterListener;
    }

    /**
     * 手机注册 ,给fragment
     */
    public void setMobileRegisterListener(MobileRegisterListener mobileRegisterListener) {
        this.mobileRegisterListener = mobileRegisterListener;
    }

    /**
     * Replaces any earlier back listener; null makes the back image do nothing.
     */
    public void setOnLoginBackListener(OnLoginBackListener onLoginBackListener) {
        this.onLoginBackListener = onLoginBackListener;
    }



    /**
     * 返回按钮回调
     */
    public interface OnLoginBackListener {
        /**
         * Called from onClick when the back image is pressed.
         */
        public void onLoginBack();
    }


    /**
     * 快速注册回调到view，view注册给fragment
     */
    public interface QuickRegisterListener extends BaseInterface {
        /**
         * Receives the two strings passed to onLoginQuickRegisterListener.
         */
        public void onLoginRandomRegisterListener(String username, String password);
    }

    /**
     * 手机号登录回调到view的接口
     */
    public interface MobileRegisterListener extends BaseInterface {
        /**
         * Receives the phone number and code from onMasterRegisterNumberListener.
         */
        public void onMLoginRegisterListener(String phone, String code);

        public void onMLoginGetVoiceCodeListener();
    }

    public interface AccountRegisterListener extends BaseInterface {
        /**
         * Two overloads; the three-argument one carries the fragment's old_password as
         * recentLogin.
         */
        public void OnLoginAccountListener(String mAccount, String mPassword);
        public void OnLoginAccountListener(String mAccount, String mPassword,String recentLogin);

        public void onRegAccountListener(String mAccount, String mPassword);

        /**
         * Called from onAccountForgetPwdListener.
         */
        public void OnAccountForgetListener();
    }
}
