// Stand-in for a class of the Android design library that VideoItem extends; nothing of it is used.
package android.support.design.internal;

public class b {
}
