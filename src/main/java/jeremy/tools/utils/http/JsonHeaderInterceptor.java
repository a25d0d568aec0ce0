/*
 * Intercepts each outgoing Spring HTTP request, forces a JSON Content-Type, executes it and checks
 * the status. A response that is not 200 causes an ErrorEvent to be posted on the default
 * EventBus, yet the response is returned in both cases, so the caller always receives it.
 */
package jeremy.tools.utils.http;

import android.content.Context;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import jeremy.tools.wrapper.ErrorDetails;
import jeremy.tools.wrapper.ErrorEvent;

/**
 * Json回调拦截
 */
@SuppressWarnings("rawtypes")
public class JsonHeaderInterceptor implements ClientHttpRequestInterceptor {
	/**
	 * Package-visible so ContextJsonHeaderInterceptor can set it; this class never reads it.
	 */
	Context context;

	private EventBus eventBus = EventBus.getDefault();

	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)	throws IOException {
        HttpHeaders headers = request.getHeaders();
        // Removing first leaves exactly one Content-Type value, whereas add alone would append
        // beside one already present.
        headers.remove("Content-Type");
		headers.add("Content-Type", "application/json;charset=utf-8");

        // 拦截处理ClientHttpResponse response
        ClientHttpResponse response = execution.execute(request, body);
        // Only exactly 200 counts as success, so 201, 204 or a redirect also trigger an error
        // event.
        if(response.getStatusCode().equals(HttpStatus.OK)) {
            return response;
        } else {
            ErrorEvent errorEvent = new ErrorEvent();
            // The event holds a fresh ErrorDetails; the status and body are not copied into it.
            ErrorDetails errorDetails = new ErrorDetails();
            errorEvent.setMarker(errorDetails);
            eventBus.post(errorEvent);
        }

		return response;
	}
}
