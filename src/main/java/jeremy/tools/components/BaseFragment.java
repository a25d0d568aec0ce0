/*
 * Base fragment. Once its activity is created, it caches the host BaseActivity and its inflater,
 * registers on the default EventBus, and calls onReady. ErrorEvents from the bus go to
 * handleEvent. onDestroyView unregisters and cancels background tasks tagged with requestTag.
 * initialize only runs the abstract onInit.
 */
package jeremy.tools.components;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import jeremy.tools.utils.AppUtils;
import jeremy.tools.utils.ViewHelper;
import jeremy.tools.wrapper.ErrorEvent;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment {

    protected BaseActivity activity;

    protected AppUtils appUtils;

    protected ViewHelper viewHelper;

    protected LayoutInflater layoutInflater;

    /** 取消后台任务的标志 */
    protected String requestTag;

    /** 事件总线 */
    protected EventBus eventBus;

    /**
     * 接收到事件之后进行相关处理。
     *
     * @param event 相关事件。
     */
    protected void handleEvent(ErrorEvent event) {

    }

    /**
     * 初始化。
     */
    protected abstract void onInit();

    protected void initialize() {
        onInit();
    }

    /**
     * 执行View的初始化。
     */
    protected void onReady() {

    }

    protected void registerEventBus() {
        /** 事件总线初始化 */
        eventBus.register(this);
    }

    protected void unregisterEventBus() {
        /** 事件总线注销 */
        eventBus.unregister(this);
    }

    protected boolean isUnavailable() {
        // isDestroyed is an Activity method from API 17.
        return activity == null || activity.isDestroyed() || isDetached();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The bus must be set before registerEventBus uses it. onReady runs after registering and
        // before super.onActivityCreated.
        eventBus = EventBus.getDefault();
        // The cast throws if the host is not a BaseActivity.
        activity = (BaseActivity) getActivity();
        layoutInflater = activity.getLayoutInflater();
        registerEventBus();
        onReady();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // This unregisters in onDestroyView, pairing with the registration in onActivityCreated
        // rather than with onCreate.
        unregisterEventBus();
        /** 取消未执行的后台任务 */
        if (!TextUtils.isEmpty(requestTag)) {
            BackgroundExecutor.cancelAll(requestTag, true);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(ErrorEvent event) {
        // A null event reaches handleEvent unfiltered.
        handleEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
