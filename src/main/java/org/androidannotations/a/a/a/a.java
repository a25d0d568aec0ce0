/*
 * Single-method interface that accepts a b callback, which receives NestedRuntimeException errors.
 */
package org.androidannotations.a.a.a;

@SuppressWarnings("unused")
public interface a {
    void a(b handler);
}
