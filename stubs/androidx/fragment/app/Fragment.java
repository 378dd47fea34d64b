// Stand-in for androidx.fragment's Fragment, so that SecondFragment compiles: the real library is served
// only as AARs, and nothing in the app hosts a fragment (MainActivity is a plain Activity).
package androidx.fragment.app;

/**
 * Empty here, unlike the androidx Fragment, which has a full lifecycle and view handling.
 */
public class Fragment
{
}
