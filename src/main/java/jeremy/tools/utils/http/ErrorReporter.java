package jeremy.tools.utils.http;

import jeremy.tools.event.ErrorDetails;
import jeremy.tools.event.ErrorEvent;

import org.androidannotations.a.a.a.b;
import org.greenrobot.eventbus.EventBus;
import org.springframework.core.NestedRuntimeException;

/**
 * 错误处理
 */
@SuppressWarnings("rawtypes")
public class ErrorReporter implements b {
    private EventBus eventBus = EventBus.a();

    /**
     * Every error, whatever its kind, produces the same event with a fresh ErrorDetails attached
     * before it goes to the bus.
     */
    @Override
    public void a(NestedRuntimeException e) {
        ErrorEvent errorEvent = new ErrorEvent();
        ErrorDetails errorDetails = new ErrorDetails();

        errorEvent.setDetails(errorDetails);
        eventBus.c(errorEvent);
    }
}
