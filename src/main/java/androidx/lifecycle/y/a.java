/*
 * Holds one resource id constant as a public static int.
 */
package androidx.lifecycle.y;

public final class a {
    public static final int a = 2131231596;
}
