package androidx.fragment.app;

/**
 * A fragment transaction under its short name: e adds, g hides, h shows, d commits; remove keeps
 * its name. It lives in this package to reach the transaction's package-private add operation and
 * commit.
 */
public final class a_2 {
    private final BackStackRecord record;

    public a_2(FragmentManager manager) {
        record = new BackStackRecord(manager);
    }

    /** Adds the fragment to the container under the tag with the given op (1 is add). */
    public void e(int containerViewId, Fragment fragment, String tag, int opcmd) {
        record.doAddOp(containerViewId, fragment, tag, opcmd);
    }

    public void remove(Fragment fragment) {
        record.remove(fragment);
    }

    public void g(Fragment fragment) {
        record.hide(fragment);
    }

    public void h(Fragment fragment) {
        record.show(fragment);
    }

    /** Commits; true allows the state to be lost when the activity has already saved it. */
    public int d(boolean allowStateLoss) {
        return record.commitInternal(allowStateLoss);
    }
}
