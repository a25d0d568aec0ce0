/*
 * Callback interface with one method receiving a Spring NestedRuntimeException.
 */
package org.androidannotations.a.a.a;

import org.springframework.core.NestedRuntimeException;

public interface b {
    void a(NestedRuntimeException error);
}
