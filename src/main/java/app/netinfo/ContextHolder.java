/*
 * Holds a Context in a public mutable field for other code to read.
 */
package app.netinfo;

import android.content.Context;

public class ContextHolder {
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
