/*
 * Base class for the app's fragments: it binds the shared title bar, loads stored session values,
 * and routes title-bar taps to login-checked screens. Android calls onAttach first, which stores
 * the host as a BaseActivity. onCreate uses that host for the cache, and onCreateView reads
 * preferences into the public fields. onActivityCreated then binds every @ViewInject field by
 * reflection and calls setViews 250 ms later. Subclasses supply lazyLoad, which runs whenever the
 * visibility hint becomes true, and may override setViews and onClick.
 */
package com.lorverex.patient.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorverex.patient.R;
import com.lorverex.patient.activity.BaseActivity;
import com.lorverex.patient.activity.call.CallActivity;
import com.lorverex.patient.activity.login.LoginActivity;
import com.lorverex.patient.activity.personCenter.PersonCenterActivity;
import com.lorverex.patient.util.ACache;
import com.lorverex.patient.util.GetPreference;
import com.lorverex.patient.util.ToastUtils;
import com.lorverex.patient.van.activity.NewInfoActivity;
import com.lorverex.patient.view.CircularImage;
import com.lorverex.patient.view.CustomToast;
import com.lorverex.patient.view.ViewInject;

/**
 * Every annotated view is bound by setTitleViews, and those with click = true report to this
 * class's onClick, so a subclass that overrides onClick receives those taps too.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context context;
    public Activity activity;
    @ViewInject(click = true, id = R.id.titlebar_title)
    protected TextView titleTextView;
    @ViewInject(click = true, id = R.id.titlebar_left)
    protected ImageView leftImageView;
    @ViewInject(click = true, id = R.id.head_left)
    protected CircularImage headImage;
    @ViewInject(click = true, id = R.id.unread_msg)
    protected ImageView unreadImage;
    @ViewInject(click = true, id = R.id.titlebar_right)
    protected ImageView rightImageView;

    @ViewInject(click = true, id = R.id.titlebar_left_text)
    protected TextView leftTextView;

    @ViewInject(click = true, id = R.id.titlebar_right_text)
    public TextView rightTextView;

    /**
     * Filled from preferences in onCreateView each time the view is created, so they hold values
     * read then, not live ones.
     */
    public double longitude, latitude;
    public String phoneNo;
    public String token;
    public String clientId;
    public String sessionKey;
    public String hxName;

    private BaseActivity baseActivity;
    /**
     * Mirrors the last value passed to setUserVisibleHint; it is false until the hint is first
     * set.
     */
    public boolean isVisible;
    public ACache mCache;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getBaseActivity works here only because onAttach runs before onCreate and has already
        // stored the host.
        mCache = ACache.get(getBaseActivity());
        activity = getActivity();
        // The application context is used later to start LoginActivity, which is why those intents
        // carry FLAG_ACTIVITY_NEW_TASK.
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The inflated title bar is used only to find unreadImage; the view returned below comes
        // from super, and setTitleViews may later overwrite this reference if the fragment's own
        // view has the same id.
        View parentView = inflater.inflate(R.layout.include_titlebar, container, false);
        unreadImage = (ImageView) parentView.findViewById(R.id.unread_msg);
        // Coordinates default to 0.0 when nothing is stored, so a 0.0 latitude cannot be told
        // apart from a missing value.
        latitude = GetPreference.getLatitude(getBaseActivity(), "latitude", 0.0F);
        longitude = GetPreference.getLongitude(getBaseActivity(), "longitude", 0.0F);
        phoneNo = GetPreference.getPhoneNo(getBaseActivity());
        token = GetPreference.getToken(getBaseActivity());
        clientId = GetPreference.getClientID(getBaseActivity());
        sessionKey = GetPreference.getSessionKey(getBaseActivity());
        hxName = GetPreference.getPreference(getBaseActivity(), "hxName");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView must be non-null here. A clickable root consumes touches, so taps do not fall
        // through to fragments underneath that openFragment stacked in the same container.
        getView().setClickable(true);
        setTitleViews();

        // The Handler uses the main looper, since this lifecycle call runs on the main thread.
        // setViews therefore runs about 250 ms after the title views are bound, and may run after
        // the fragment has been detached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setViews();
            }
        }, 250);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This runs on every hint change, including repeated true values, so lazyLoad can run more
        // than once. It is driven by the hint, not by the view lifecycle.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {
    }

    protected void setTitle(String title) {
        getTitleView().setText(title);
    }

    protected void setTitle(int titleResId) {
        getTitleView().setText(titleResId);
    }

    protected TextView getTitleView() {
        return titleTextView;
    }

    /**
     * 设置左边按钮图标
     *
     * @param resId
     */
    protected void setLeftBtn(int resId) {
        setLeftBtnVisible(View.VISIBLE);
        getLeftImageView().setImageResource(resId);
        // The resource id is stored as the tag so the icon shown can be read back later;
        // setRightBtn does the same.
        getLeftImageView().setTag(resId);
    }

    /**
     * 设置左边按钮是否可见
     *
     * @param visible
     */
    protected void setLeftBtnVisible(int visible) {
        getLeftImageView().setVisibility(visible);
    }

    protected ImageView getLeftImageView() {
        return leftImageView;
    }

    protected CircularImage getHeadImage() {
        return headImage;
    }

    protected void setHeadImage(int visible) {
        getHeadImage().setVisibility(visible);
    }

    /**
     * 设置右边按钮图标
     *
     * @param resId
     */
    protected void setRightBtn(int resId) {
        setRightBtnVisible(View.VISIBLE);
        getRightImageView().setImageResource(resId);
        getRightImageView().setTag(resId);
    }

    /**
     * 设置右边按钮是否可见
     *
     * @param visible
     */
    protected void setRightBtnVisible(int visible) {
        getRightImageView().setVisibility(visible);
    }

    protected void setUnreadImageVisible(int visible) {
        getUnreadImage().setVisibility(visible);
    }

    protected ImageView getRightImageView() {
        return rightImageView;
    }

    protected ImageView getUnreadImage() {
        return unreadImage;
    }

    protected void setLeftText(int resId) {
        setLeftTextVisible(View.VISIBLE);
        getLeftTextView().setText(resId);
    }

    protected void setLeftText(String value) {
        setLeftTextVisible(View.VISIBLE);
        getLeftTextView().setText(value);
    }

    /**
     * 设置左边文字是否可见
     *
     * @param visible
     */
    protected void setLeftTextVisible(int visible) {
        getLeftTextView().setVisibility(visible);
    }

    protected TextView getLeftTextView() {
        return leftTextView;
    }

    protected void setRightText(String value) {
        setRightTextVisible(View.VISIBLE);
        getRightTextView().setText(value);
    }

    protected void setRightText(int resId) {
        setRightTextVisible(View.VISIBLE);
        getRightTextView().setText(resId);
    }

    protected TextView getRightTextView() {
        return rightTextView;
    }

    /**
     * 设置右边文字是否可见
     *
     * @param visible
     */
    protected void setRightTextVisible(int visible) {
        getRightTextView().setVisibility(visible);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException on attach.
        this.baseActivity = ((BaseActivity) activity);
        this.layoutInflater = LayoutInflater.from(this.baseActivity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.layoutInflater = null;
        // After detach, getBaseActivity returns null, so the fragment-opening and toast helpers
        // must not be called then.
        this.baseActivity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private LayoutInflater layoutInflater;

    protected BaseActivity getBaseActivity() {
        return baseActivity;
    }

    protected void setViews() {
    }

    /**
     * 绑定标注了ViewInject的标题栏控件，click为true时由本类的onClick处理点击
     */
    protected void setTitleViews() {
        // Walks from the runtime subclass up to, but not including, Fragment, so fields declared
        // in subclasses and in BaseFragment are all bound. The loop ends because every
        // BaseFragment descends from Fragment.
        for (Class<?> c = getClass(); c != Fragment.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                // Fields without the annotation, or whose id is not in this fragment's view, are
                // skipped and keep their current value, which may be null. For example, a subclass
                // layout without R.id.titlebar_right leaves rightImageView unassigned, and
                // setRightBtn would then throw NullPointerException.
                View view = inject == null ? null : getView().findViewById(inject.id());
                if (view == null) {
                    continue;
                }
                try {
                    // setAccessible lets private fields in subclasses be assigned as well.
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (inject.click()) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    protected void openFragment(Fragment fragment) {
        // The back-stack entry is named after the fragment's simple class name, so two fragments
        // of the same class share the same entry name.
        openFragment(fragment, fragment.getClass().getSimpleName());
    }

    protected void openFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getBaseActivity().getSupportFragmentManager()
                .beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so popping the back stack
        // plays the same slide pair.
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out);
        // add keeps earlier fragments in content_frame underneath the new one, so each back press
        // removes one layer.
        transaction.addToBackStack(tag).add(R.id.content_frame, fragment).commit();
    }

    protected void bottomOpenFragment(Fragment fragment) {
        FragmentTransaction transaction = getBaseActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom,
                R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
        // The back-stack entry has no name, so it cannot be popped by name.
        transaction.addToBackStack(null).add(R.id.content_frame, fragment).commit();
    }

    protected void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, fragment.getClass().getSimpleName());
    }

    protected void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getBaseActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out,
                R.anim.slide_left_in,
                R.anim.slide_right_out);
        // replace removes the fragments currently in content_frame. The back-stack entry lets a
        // back press restore them.
        transaction.addToBackStack(tag).replace(R.id.content_frame, fragment).commit();
    }

    public void showToast(String content, int delayMillis) {
        new CustomToast(getBaseActivity(), content, delayMillis).show();
    }

    public void showToast(int contentResId, int delayMillis) {
        new CustomToast(getBaseActivity(), contentResId, delayMillis).show();
    }

    public void centerShowToast(int contentResId, int delayMillis, boolean isCenterToast) {
        new CustomToast(getBaseActivity(), contentResId, delayMillis, true).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left: // 左上角图片点击事件
                // Logged-out users get a toast and LoginActivity instead of the personal centre.
                // The early return skips the break below.
                if (!GetPreference.getAlreadyLogin(activity)) {

                    ToastUtils.showToast(activity, "请先登录");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // NEW_TASK is needed because the intent is started from the application
                    // context stored in onCreate, not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }
                activity.startActivity(new Intent(activity, PersonCenterActivity.class));
                break;
            case R.id.titlebar_right_text: // 右上角电话点击事件
                if (!GetPreference.getAlreadyLogin(activity)) {
                    ToastUtils.showToast(activity, "请先登录");
                    // Unlike the other login branches, this one starts LoginActivity through the
                    // fragment, so no NEW_TASK flag is set.
                    startActivity(new Intent(activity, LoginActivity.class));
                    break;
                }

                startActivity(new Intent(getActivity(), CallActivity.class));
                break;

            case R.id.head_left: // 左上角图片点击事件
                if (!GetPreference.getAlreadyLogin(activity)) {
                    ToastUtils.showToast(activity, "请先登录");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                }
                activity.startActivity(new Intent(activity, PersonCenterActivity.class));
                break;
            // This is the only title-bar action with no login check.
            case R.id.unread_msg: // 未读消息：消息中心
                startActivity(new Intent(activity, NewInfoActivity.class));
                break;
            default:
                break;
        }
    }
}
