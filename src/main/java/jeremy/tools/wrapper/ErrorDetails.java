/*
 * Empty Marker implementation that can be set as an ErrorEvent's marker.
 */
package jeremy.tools.wrapper;

public class ErrorDetails implements Marker {
}
