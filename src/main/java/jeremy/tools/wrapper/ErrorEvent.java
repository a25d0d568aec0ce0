/*
 * Pairs a value of type T with a Marker tag. BaseActivity and BaseFragment subscribe to this type
 * on the EventBus.
 */
package jeremy.tools.wrapper;

public class ErrorEvent<T> {

    private Marker marker;

    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Marker getMarker() {
        return marker;
    }
}
