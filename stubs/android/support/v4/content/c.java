package android.support.v4.content;

/**
 * Stand-in for an obfuscated support-library class that no package serves. The app names it only
 * as the type of a field that nothing sets, so it has no members.
 */
public class c {
}
