/*
 * A Marker implementation that adds no members or behaviour.
 */
package com.solratix.uplusally.payment.listeners;

import jeremy.tools.wrapper.Marker;

public class NoOpPayListener implements Marker {
}
