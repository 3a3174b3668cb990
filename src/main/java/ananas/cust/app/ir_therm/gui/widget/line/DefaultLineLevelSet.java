/*
 * Keeps a stack of line levels and a running value range for the nodes added to it. The
 * constructor creates size_of_levels levels, handing each new one the previously created level,
 * then walks from the last one created through nextLevel() to fill mList. The first entry in mList
 * becomes the base line, and every node call is delegated to it. addNode also widens the minimum
 * and maximum of value0 over all nodes added since the last reset.
 */
package ananas.cust.app.ir_therm.gui.widget.line;

import java.util.ArrayList;
import java.util.List;

public class DefaultLineLevelSet implements ILineLevelSet {

    private final List<ILineLevel> mList;
    private final ILineLevel mBaseLine;
    private double mValueMin;
    private double mValueMax;

    /**
     * size_of_levels must be at least 1, because with zero the list stays empty and list.get(0)
     * throws IndexOutOfBoundsException.
     */
    public DefaultLineLevelSet(int size_of_levels) {

        final List<ILineLevel> list = new ArrayList<ILineLevel>();
        ILineLevel ll = null;
        for (int i = 0; i < size_of_levels; i++) {
            ll = new DefaultLineLevel(ll);
        }
        for (ILineLevel e = ll; e != null; e = e.nextLevel()) {
            list.add(e);
        }
        mList = list;
        mBaseLine = list.get(0);
        reset();
    }

    @Override
    public void reset() {
        for (ILineLevel e : mList) {
            e.reset();
        }
        // These sentinels let the first addNode set both bounds, so until a node is added
        // maxValue() is below minValue().
        mValueMax = -Double.MAX_VALUE;
        mValueMin = Double.MAX_VALUE;
    }

    @Override
    public ILineNode getNode(int index) {
        return mBaseLine.getNode(index);
    }

    @Override
    public int countNode() {
        return mBaseLine.countNode();
    }

    @Override
    public void addNode(ILineNode node) {
        mBaseLine.addNode(node);
        // The node is rebuilt before value0 is read, so the bounds use its freshly derived value
        // and not a stale one.
        node.rebuild();
        final double v = node.value0();
        // The bounds only ever widen, and only reset() narrows them again.
        mValueMax = Math.max(mValueMax, v);
        mValueMin = Math.min(mValueMin, v);
    }

    @Override
    public ILineLevel nextLevel() {
        return mBaseLine.nextLevel();
    }

    @Override
    public ILineLevel getLevel(int index) {
        return mList.get(index);
    }

    @Override
    public int countLevel() {
        return mList.size();
    }

    @Override
    public double maxValue() {
        return this.mValueMax;
    }

    @Override
    public double minValue() {
        return this.mValueMin;
    }

    @Override
    public ILineNode getNode(int index, boolean autoCreate) {
        return mBaseLine.getNode(index, autoCreate);
    }
}
