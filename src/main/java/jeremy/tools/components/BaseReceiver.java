/*
 * Abstract receiver base with an AppUtils field and an EventBus that stays null until a subclass
 * calls initEventBus.
 */
package jeremy.tools.components;

import android.content.BroadcastReceiver;

import jeremy.tools.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseReceiver extends BroadcastReceiver {

    /** 数据类 */
    protected AppUtils appUtils;

    protected EventBus eventBus;

    protected void initEventBus() {
        eventBus = EventBus.getDefault();
    }

}
