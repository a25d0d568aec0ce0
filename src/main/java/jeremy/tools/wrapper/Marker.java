/*
 * Empty tag interface: ErrorEvent stores one and ErrorDetails implements it.
 */
package jeremy.tools.wrapper;

public interface Marker {
}
