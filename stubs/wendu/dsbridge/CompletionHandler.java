/* Stand-in for DSBridge: hands an asynchronous bridge method's value back to the page. */
package wendu.dsbridge;

public interface CompletionHandler<T> {
    /**
     * Only complete(T) here; DSBridge's also has complete() and setProgressData.
     */
    void complete(T value);
}
