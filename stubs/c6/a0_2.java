/*
 * Stand-in for the app's minified Okio timeout, the type that y_2 and z_2 return; nothing calls a
 * member of it.
 */
package c6;

public class a0_2 {
}
