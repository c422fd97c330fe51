/*
 * Builds the entry screen offering one-key phone login or account login, with a footer of
 * clickable customer-service numbers and a health advisory. init assembles the view tree once and
 * sizes the header from the screen orientation at that moment. The two buttons report through
 * onClick to two optional listeners set through setters, and a null listener makes its button do
 * nothing. Each clickable number span calls checkApkExist, then either opens a chat intent for
 * that number or shows a toast when the app is missing.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrotor.sdkmaster.ui.view.BasicView;
import com.zenrotor.sdkmaster.utils.Decorator;
import com.zenrotor.sdkmaster.utils.ID;
import com.zenrotor.sdkmaster.utils.MetricUtil;
import com.zenrotor.sdkmaster.utils.RUtils;
import com.zenrotor.sdkmaster.utils.ResourceLoader;

/**
 * ClassName:SelectLoginView
 *
 */
public class SelectLoginView extends BasicView implements View.OnClickListener {

    /**
     * The context given to init, cast to FragmentActivity; any other Context type throws
     * ClassCastException.
     */
    private FragmentActivity mContext;

    private LoginPagerAdapter adapter;

    private SlideViewPager mViewPager;

    private String TAG = "LoginView";
    LinearLayout mlinearLayout;
    LinearLayout footerLayout;
    TabViewPagerHead viewPagerTabHead;
    private ImageView imageView_logo;
    /**
     * Compared by identity in onClick to choose which listener to call.
     */
    private Button oneKeyLoginButton,accountLoginButton;
    private TextView msgText;

    public View view;

    public static boolean isLogin;

    private OnALLoginListener onALLoginListener;
    private OnAccountLoginListener onAccountLoginListener;

    public SelectLoginView(FragmentActivity activity) {
        super(activity);
    }

    public SelectLoginView(FragmentActivity activity, AttributeSet attrs) {
        super(activity, attrs);
    }

    public SelectLoginView(FragmentActivity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
    }


    @Override
    protected void init(Context context) {
        mContext = (FragmentActivity) context;
        // Read once in init, so the header height reflects the orientation at build time only.
        int orientation = this.getResources().getConfiguration().orientation;

        this.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setBackground(mContext.getResources().getDrawable(RUtils.drawable(mContext, "huo_login_bg")));
        this.setAlpha(1);
        int padding = MetricUtil.getDip(mContext, 3);
        this.setPadding(padding, 10, padding, padding);
        RelativeLayout PopupLayout;
        RelativeLayout.LayoutParams paramsPopupLayout;

        PopupLayout = new RelativeLayout(mContext);
        PopupLayout.setId(ID.next());

        // Landscape gives a 55 dip header and portrait a 45 dip one.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            paramsPopupLayout = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, MetricUtil.getDip(mContext, 55));

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            paramsPopupLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    MetricUtil.getDip(mContext, 45));
        }else {
            paramsPopupLayout = null;
        }
        paramsPopupLayout.addRule(ALIGN_PARENT_TOP);
        PopupLayout.setLayoutParams(paramsPopupLayout);
        addView(PopupLayout);

        /* 顶部logo */
        imageView_logo = new ImageView(mContext);
        paramsPopupLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        paramsPopupLayout.setMargins(0, 0, 0, 0);
        paramsPopupLayout.addRule(CENTER_IN_PARENT);
        // Fixed at 350 pixels (not dip), replacing the MATCH_PARENT width, so the logo's physical
        // size changes with density.
        paramsPopupLayout.width = 350;
        imageView_logo.setImageDrawable(ResourceLoader.getBitmapDrawableFromAssets(
                mContext, "zenrotor_logo.png"));
        imageView_logo.setLayoutParams(paramsPopupLayout);
        PopupLayout.addView(imageView_logo);

        int linearPadding = MetricUtil.getDip(context, 20);
        mlinearLayout = new LinearLayout(mContext);
        mlinearLayout.setPadding(linearPadding, imageView_logo.getHeight()+15, linearPadding, 0);
        android.widget.RelativeLayout.LayoutParams params1 =
                new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button column sits under the header by the header's generated id.
        params1.addRule(RelativeLayout.BELOW, PopupLayout.getId());
        params1.addRule(CENTER_HORIZONTAL);
        mlinearLayout.setOrientation(LinearLayout.VERTICAL);
        mlinearLayout.setLayoutParams(params1);
        addView(mlinearLayout);


        /* 本机号码一键登录按钮 */
        oneKeyLoginButton = new Button(context);
        oneKeyLoginButton.setId(ID.next());
        oneKeyLoginButton.setText("本机号码一键登录");
        oneKeyLoginButton.setTextColor(Color.WHITE);
        oneKeyLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        // The button swaps between the normal and pressed asset images through
        // Decorator.setStateImage, with the normal image passed twice.
        Drawable btnNor =  ResourceLoader.getBitmapDrawableFromAssets(context,"zenrotor_sdk_nor.png");
        Drawable btnPressed  = ResourceLoader.getBitmapDrawableFromAssets(context,"zenrotor_sdk_click.png");
        Decorator.setStateImage(oneKeyLoginButton, btnNor, btnPressed, btnNor);
        // 40 dip tall with a 10 dip bottom margin that keeps a gap above the account button.
        paramsPopupLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                MetricUtil.getDip(context, 40));
        paramsPopupLayout.setMargins(0,0,0, MetricUtil.getDip(context, 10));
        paramsPopupLayout.addRule(ALIGN_PARENT_RIGHT);
        oneKeyLoginButton.setLayoutParams(paramsPopupLayout);
        oneKeyLoginButton.setOnClickListener(this);
        mlinearLayout.addView(oneKeyLoginButton);



        /* 账号登录按钮 */
        accountLoginButton = new Button(context);
        accountLoginButton.setId(ID.next());
        accountLoginButton.setText("账号登录");
        accountLoginButton.setTextColor(Color.WHITE);
        accountLoginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        Drawable accountBtnNor =  ResourceLoader.getBitmapDrawableFromAssets(context,"zenrotor_send_msg_nor.png");
        Drawable accountBtnPressed  = ResourceLoader.getBitmapDrawableFromAssets(context,"zenrotor_send_msg_click.png");
        // Same state-image scheme as the one-key button, but with a different pair of asset
        // images.
        Decorator.setStateImage(accountLoginButton, accountBtnNor, accountBtnPressed, accountBtnNor);
        paramsPopupLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                MetricUtil.getDip(context, 40));
        paramsPopupLayout.addRule(ALIGN_PARENT_RIGHT);
        accountLoginButton.setLayoutParams(paramsPopupLayout);
        accountLoginButton.setOnClickListener(this);
        mlinearLayout.addView(accountLoginButton);


        // The footer fills the parent with bottom gravity, so its two texts sit at the bottom of
        // the panel: 8 dip side margins, 15 dip bottom padding.
        footerLayout = new LinearLayout(mContext);
        android.widget.RelativeLayout.LayoutParams params2 =
                new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params2.setMargins(MetricUtil.getDip(context, 8), 0, MetricUtil.getDip(context, 8), 0);
        params2.addRule(CENTER_HORIZONTAL);
        footerLayout.setPadding(0, 0, 0, MetricUtil.getDip(context,15));
        footerLayout.setGravity(Gravity.BOTTOM);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        footerLayout.setLayoutParams(params2);
        addView(footerLayout);


        //客服联系方式，号码可点击
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams_3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams_3.setMargins(0, 0, 0, MetricUtil.getDip(context, 6));
        textView.setLayoutParams(layoutParams_3);
        textView.setId(ID.next());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Base colour for the whole footer sentence; the number spans below override it for the
        // digits.
        textView.setTextColor(Color.parseColor("#c3c3c3"));
        builder.append(Html.fromHtml("如果您在注册登录过程中遇到问题，请联系QQ客服800000001 或 800000002"));
        // Both spans check that the app is installed and then open a chat intent for their own
        // number, or show a toast saying it is missing; they differ only in the number in the URI.
        ClickableSpan span_1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (checkApkExist(getContext(), "com.tencent.mobileqq")) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=800000001&version=1")));
                } else {
                    Toast.makeText(getContext(), "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                }
            }
        };
        ClickableSpan span_2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (checkApkExist(getContext(), "com.tencent.mobileqq")) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=800000002&version=1")));
                } else {
                    Toast.makeText(getContext(), "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Indices 23 to 32 cover the nine digits of the first number: 23 characters come before
        // it, and the end index is exclusive. 35 to 44 cover the second number, after a space, the
        // connective and another space. Editing the sentence means recounting these offsets.
        builder.setSpan(span_1, 23, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        builder.setSpan(span_2, 35, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);

        // Colours exactly the same ranges as the clickable spans, so only the digits look like
        // links.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#83af28")), 23, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#83af28")), 35, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what routes taps to ClickableSpan.onClick; without it the numbers
        // would be coloured but do nothing. The final setText shows the builder with all four
        // spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setGravity(Gravity.CENTER);
        footerLayout.addView(textView);


        //健康游戏忠告
        msgText = new TextView(context);
        msgText.setId(ID.next());
        // Four advisory lines separated by newlines, centred under the contact text.
        msgText.setText("抵制不良游戏，拒绝盗版游戏。\n注意自我保护，谨防上当受骗。\n适度游戏益脑，沉迷游戏伤身。\n合理安排时间，享受健康生活。");
        msgText.setTextColor(Color.parseColor("#dddcdb"));
        msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        msgText.setGravity(Gravity.CENTER);
        footerLayout.addView(msgText);

    }

    /**
     * Returns false for a null or empty package name without asking the package manager. Otherwise
     * it returns true when getApplicationInfo finds the package and false on
     * NameNotFoundException. The GET_UNINSTALLED_PACKAGES flag also matches a package that was
     * uninstalled with its data kept, so such a package counts as present.
     */
    public boolean checkApkExist(Context context, String packageName) {
        if (packageName == null) {
            return false;
        } else if ("".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // Two separate checks; a view can equal at most one button, so each click calls at most
        // one listener, and only when that listener is not null.
        if (view == oneKeyLoginButton) {
            if (onALLoginListener != null) {
                onALLoginListener.onALPLogin();
            }
        }
        if (view == accountLoginButton) {
            if (onAccountLoginListener != null) {
                onAccountLoginListener.onAccountLogin();
            }
        }

    }

    /**
     * Replaces any earlier listener; null makes the one-key button do nothing.
     */
    public void setOnALLoginListener(OnALLoginListener onALLoginListener) {
        this.onALLoginListener = onALLoginListener;
    }

    /**
     * Replaces any earlier listener; null makes the account button do nothing.
     */
    public void setOnAccountLoginListener(OnAccountLoginListener onAccountLoginListener) {
        this.onAccountLoginListener = onAccountLoginListener;
    }


    public interface OnALLoginListener {
        /**
         * Called from onClick when the one-key login button is pressed.
         */
        public void onALPLogin();
    }

    public interface OnAccountLoginListener {
        /**
         * Called from onClick when the account login button is pressed.
         */
        public void onAccountLogin();
    }
}
