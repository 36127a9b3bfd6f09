package android.support.v7.widget.g1;

/**
 * Adds nothing to b_2 except a public getter for its inherited field m.
 */
public class a_2 extends b_2
{
    public a_2(final b_2.f f) {
        super(f);
    }

    public b_2.f d() {
        return m;
    }
}
