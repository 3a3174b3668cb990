/*
 * Holds a node whose time span and value range come from up to two parent nodes. rebuild takes
 * timestamp0 from parent0 and timestamp1 from parent1, the smaller of the parents' value0 and the
 * larger of their value1, then rebuilds the child so the change travels up the chain. The setters
 * only link nodes, so rebuild must be called after linking for the values to match.
 */
package ananas.cust.app.ir_therm.gui.widget.line;

public class DefaultLineNode implements ILineNode {

    /** previous 1 */
    private ILineNode mParent1;
    /** previous 0 */
    private ILineNode mParent0;

    /** child */
    private ILineNode mChild;

    /**
     * The two timestamps and the two values are written only by rebuild, and they stay zero until
     * rebuild runs.
     */
    private long mTime0;
    private long mTime1;
    private double mValue0;
    private double mValue1;

    @Override
    public ILineNode parent0() {
        return mParent0;
    }

    @Override
    public ILineNode parent1() {
        return mParent1;
    }

    @Override
    public ILineNode child() {
        return mChild;
    }

    @Override
    public void setParent1(ILineNode node) {
        mParent1 = node;
    }

    @Override
    public void setParent0(ILineNode node) {
        mParent0 = node;
    }

    @Override
    public void setChild(ILineNode node) {
        mChild = node;
    }

    @Override
    public long timestamp0() {
        return mTime0;
    }

    @Override
    public long timestamp1() {
        return mTime1;
    }

    @Override
    public double value0() {
        return mValue0;
    }

    @Override
    public double value1() {
        return mValue1;
    }

    @Override
    public void rebuild() {
        ILineNode p0 = null, p1 = null;
        {
            p0 = mParent0;
            p1 = mParent1;
            final ILineNode ch = mChild;
            // When only one parent exists it stands in for both; for example, a lone parent1 with
            // time 10..20 and values 3..7 gives this node 10..20 and 3..7.
            if (p0 == null) {
                if (p1 == null) {
                    // With no parents the node resets to zero, and p0 stays null so the copy block
                    // below is skipped.
                    mTime0 = mTime1 = 0;
                    mValue0 = mValue1 = 0;
                    p0 = null;
                    p1 = null;
                } else {
                    p0 = p1;
                }
            } else if (p1 == null) {
                p1 = p0;
            }
            if (p0 != null) {
                this.mTime0 = p0.timestamp0();
                this.mTime1 = p1.timestamp1();
                // For example, parents with value0 2 and 5 and value1 9 and 6 give value0 2 and
                // value1 9.
                this.mValue0 = Math.min(p0.value0(), p1.value0());
                this.mValue1 = Math.max(p0.value1(), p1.value1());
            }
            if (ch != null) {
                // Each rebuild recurses into the child, so one call near the bottom recomputes
                // every node above it in the child chain.
                ch.rebuild();
            }
        }
    }

    @Override
    public String id() {
        // Every instance returns the same constant text.
        return "a set of nodes";
    }
}
