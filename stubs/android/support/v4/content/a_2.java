package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for an obfuscated support-library class that no package serves: its permission
 * check, handed on to the served ContextCompat.
 */
public class a_2 {

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
