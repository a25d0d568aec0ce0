/*
 * Spring response error handler that flags every response as an error and then handles it with an
 * empty method.
 */
package jeremy.tools.utils.http;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseErrorHandler;

@SuppressWarnings("unused")
public class AlwaysErrorHandler implements ResponseErrorHandler {
    @Override
    public boolean hasError(ClientHttpResponse response) {
        return true;    // true to always return error
    }

    /**
     * Empty body: since hasError is always true, each response reaches here, and this method
     * itself raises nothing.
     */
    @Override
    public void handleError(ClientHttpResponse response) {
    }
}
