// Stand-in for LitePal (not served here): the app only initialises it and stores nothing with it.
package org.litepal;

import android.content.Context;

public final class LitePal {
    private static Context context;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }
}
