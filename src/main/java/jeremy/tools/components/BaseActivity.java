/*
 * Base activity. In onCreate it caches resources, screen metrics and a gesture detector, registers
 * on the default EventBus, and then calls initViews for subclasses. dispatchTouchEvent handles a
 * press outside the focused EditText by hiding the soft keyboard, moving focus to the parent and
 * calling onTouchOutside. Fragments shown through showFragment are tracked in a list, so the
 * others can be hidden or removed in the same transaction. onDestroy unregisters from the bus and
 * cancels background tasks tagged with requestTag. ErrorEvents posted on the bus are routed to
 * handleEvent.
 */
package jeremy.tools.components;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jeremy.tools.utils.AppUtils;
import jeremy.tools.utils.AppCache;
import jeremy.tools.utils.ViewHelper;
import jeremy.tools.wrapper.ErrorEvent;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The gesture detector built in onCreate uses this activity as its listener, and every callback
 * below does nothing by default.
 */
public abstract class BaseActivity extends Activity implements GestureDetector.OnGestureListener {

    /** 工具方法 */
    protected AppUtils appUtils;

    protected AppCache appCache;

    protected ViewHelper viewHelper;

    protected LayoutInflater layoutInflater;

    protected Resources resources;

    /** 取消后台任务的标志 */
    protected String requestTag;

    /** 事件总线 */
    protected EventBus eventBus;

    /** 手势事件分发 */
    protected GestureDetector gestureDetector;

    /** 点击后关闭自动关闭键盘 */
    private boolean hideKeyboardOnTouch = true;

    /** 屏幕的参数 */
    protected int screenWidth, screenHeight;

    protected float density;

    /** 返回按钮Listener */
    protected View.OnClickListener backClickListener;

    /** 管理所有的Fragment */
    List<BaseFragment> fragments = new ArrayList<>();

    /**
     * These return values reach only gestureDetector.onTouchEvent. dispatchTouchEvent ignores that
     * result, so they never stop a touch from reaching the views.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * 接收到事件之后进行相关处理。
     *
     * @param event 事件。
     */
    protected void handleEvent(ErrorEvent event) {

    }

    /**
     * After the completion of the interface initialization method.
     */
    public void initViews() {
    }

    protected void showShortToast(int resId) {
        Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(int resId) {
        Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_LONG).show();
    }

    protected void showLongToast(String text) {
        Toast.makeText(BaseActivity.this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the keyboard handling throws, the trace is printed and false is returned without
        // calling super. The event then reaches no view.
        try {
            if (hideKeyboardOnTouch) {
                //  获得当前得到焦点的View
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    View v = getCurrentFocus();
                    /** 判断当前事件是否在输入框之外，如果是，则进行相应操作 */
                    if (isTouchOutside(v, ev)) {
                        // v is non-null here because isTouchOutside returns true only for an
                        // EditText.
                        hideKeyboard(v.getWindowToken());
                        onTouchOutside();
                        // Giving focus to the parent takes it from the EditText. The cast assumes
                        // the parent is a ViewGroup; otherwise the exception lands in the catch.
                        ViewGroup parent = (ViewGroup) v.getParent();
                        parent.setFocusable(true);
                        parent.setFocusableInTouchMode(true);
                        parent.requestFocus();
                    }
                }
                // The detector receives events only while hideKeyboardOnTouch is true, so gesture
                // callbacks depend on that flag.
                gestureDetector.onTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Super runs for every event that leaves the try normally, so views still get the press
        // that hid the keyboard.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hide keyboard
     *
     * @param token the Token
     */
    private void hideKeyboard(IBinder token) {
        // A view that is not attached has a null token, and nothing is hidden then.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (im != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly opened it.
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Check touch position.
     */
    private boolean isTouchOutside(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            // Window coordinates here match the event's coordinates, which at activity level are
            // also window-relative.
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so edges count as outside. Example: an EditText at left
            // 100 with width 200 spans 100 to 300. A press at x 100 or x 300 is outside, and one
            // at x 150 is inside if y is also in range.
            return (!(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom));
        }
        return false;
    }

    /** 点击输入框以外的区域之后要进行的操作 */
    protected void onTouchOutside() {
    }

    public void finishNoAnimation() {
        finish();
        // Passing 0, 0 straight after finish suppresses the exit animation.
        overridePendingTransition(0, 0);
    }

    /**
     * 注册事件，子类可以重写该方法，进行相关事件总线的注册。
     */
    protected void registerEventBus() {
        /** 事件总线初始化 */
        eventBus.register(this);
    }

    /**
     * 注销事件，子类在重写注册事件的同时，必须重写该方法。
     */
    protected void unregisterEventBus() {
        /** 事件总线注销 */
        eventBus.unregister(this);
    }

    /**
     * 展示一个Fragment
     */
    protected void showFragment(int containerId, BaseFragment newFragment, String fragmentType) {
        // hideOthers is true, so the other tracked fragments stay added but are hidden.
        showFragment(containerId, newFragment, fragmentType, true);
    }

    protected void showFragment(int containerId, BaseFragment newFragment, String fragmentType, boolean hideOthers) {
        // Each fragment is recorded once, with contains deciding by equals.
        if (fragments != null && !fragments.contains(newFragment)) {
            fragments.add(newFragment);
        }
        FragmentManager fm = obtainFragmentManager();
        /** Show new fragment if it's not initialized */
        FragmentTransaction ft = fm.beginTransaction();
        // The guard avoids adding a fragment twice, which the FragmentManager rejects.
        if (!newFragment.isAdded()) {
            ft.add(containerId, newFragment, fragmentType);
        }
        ft.show(newFragment);
        // Removed fragments are collected and dropped from the list only after the loop. Removing
        // inside the foreach would throw ConcurrentModificationException.
        List<BaseFragment> removeFragments = new ArrayList<>();
        for (BaseFragment baseFragment : fragments) {
            if (!baseFragment.equals(newFragment)) {
                if (hideOthers) {
                    ft.hide(baseFragment);
                } else {
                    ft.remove(baseFragment);
                    removeFragments.add(baseFragment);
                }
            }
        }
        // Committing allowing state loss also works after onSaveInstanceState, but the change may
        // be lost if the activity is restored.
        ft.commitAllowingStateLoss();
        fragments.removeAll(removeFragments);
    }

    /**
     * Unlike showFragment, this does not record the fragment in the list. A later showFragment
     * therefore never hides or removes it.
     */
    protected void addFragment(int containerId, BaseFragment newFragment, String fragmentType) {
        FragmentManager fm = obtainFragmentManager();
        /** Show new fragment if it's not initialized */
        FragmentTransaction ft = fm.beginTransaction();
        if (!newFragment.isAdded()) {
            ft.add(containerId, newFragment, fragmentType);
        }
        ft.show(newFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Both fragment methods get their manager here, so an override redirects them together.
     */
    protected FragmentManager obtainFragmentManager() {
        return getFragmentManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs last so that subclasses see resources, metrics, the bus and
        // backClickListener already set. The bus is registered before the views exist.
        super.onCreate(savedInstanceState);
        resources = this.getResources();
        layoutInflater = this.getLayoutInflater();
        /** 取得屏幕的参数 */
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;  	// 屏幕宽度（像素）
        screenHeight = metric.heightPixels;  // 屏幕高度（像素）
        density = metric.density;  	// 屏幕密度（0.75 / 1.0 / 1.5）
        // The activity serves as both the context and the gesture listener.
        gestureDetector = new GestureDetector(this, this);
        eventBus = EventBus.getDefault();
        // EventBus rejects a subscriber that has no @Subscribe method, and onEvent below provides
        // one.
        registerEventBus();
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        };
        /** 初始化View视图 */
        initViews();
    }

    @Override
    protected void onDestroy() {
        // A subclass that overrides registerEventBus must keep this unregister call matching it.
        unregisterEventBus();
        /** 取消未执行的后台任务 */
        if (!TextUtils.isEmpty(requestTag)) {
            // true also interrupts tasks already running under requestTag. A null or empty tag
            // skips cancelling.
            BackgroundExecutor.cancelAll(requestTag, true);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(ErrorEvent event) {
        // A null event is dropped here, whereas BaseFragment passes it on.
        if (event != null) {
            handleEvent(event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
