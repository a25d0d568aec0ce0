/*
 * Turns any REST client exception into an ErrorEvent posted on the default EventBus, so
 * subscribers hear of failures without catching them.
 */
package jeremy.tools.utils.http;

import jeremy.tools.wrapper.ErrorDetails;
import jeremy.tools.wrapper.ErrorEvent;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.greenrobot.eventbus.EventBus;
import org.springframework.core.NestedRuntimeException;

/**
 * 错误处理
 */
@SuppressWarnings("rawtypes")
public class ErrorReporter implements RestErrorHandler {
    /**
     * Process-wide default bus, the same one JsonHeaderInterceptor posts to.
     */
    private EventBus eventBus = EventBus.getDefault();

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        // The event carries a newly created ErrorDetails as its marker; nothing from e is attached
        // to it.
        ErrorEvent errorEvent = new ErrorEvent();
        ErrorDetails errorDetails = new ErrorDetails();

        errorEvent.setMarker(errorDetails);
        eventBus.post(errorEvent);
    }
}
