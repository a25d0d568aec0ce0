/*
 * Self-typed builder around an Android Intent: extras are added by chaining a(name, value), and
 * b() returns the assembled Intent.
 */
package org.androidannotations.api.a;

import android.content.Context;
import android.content.Intent;

import org.androidannotations.api.builder.Builder;

public abstract class d<I extends d<I>>
    extends Builder
{
    protected final Context b;
    protected final Intent c;

    public d(Context context, Intent intent) {
        this.b = context;
        this.c = intent;
    }

    /**
     * Builds an explicit Intent targeting cls within context.
     */
    public d(Context context, Class<?> cls) {
        this(context, new Intent(context, cls));
    }

    @SuppressWarnings("unchecked")
    public I a(String name, String value) {
        c.putExtra(name, value);
        // This unchecked cast holds only when each subclass passes itself as I.
        return (I)this;
    }

    public Intent b() {
        return c;
    }
}
