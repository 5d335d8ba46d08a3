package com.evrania.sdk.tppay.utils;

import android.content.Context;

public class ResUtils {

    /**
     * Id of the drawable with this name in the app's resources, or 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
