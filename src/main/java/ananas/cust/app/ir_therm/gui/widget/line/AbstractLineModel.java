/*
 * Base line model that combines an event dispatcher, a time bar, a value bar, a set of line levels
 * and a fixed style, so subclasses supply only the timezone and the temperature unit. Listeners
 * register through the model and receive the ModelChangedEvent values that subclasses fire after
 * resetting or updating data. Lookups binary-search a level's nodes by timestamp0. findNode
 * searches level 0, while findViewRange climbs to coarser levels until a time span fits a dot
 * limit and returns a read-only window onto that level.
 */
package ananas.cust.app.ir_therm.gui.widget.line;

import ananas.cust.app.ir_therm.core.TemperatureUnit;
import ananas.cust.app.ir_therm.core.Timezone;
import ananas.cust.app.ir_therm.event.DefaultEventDispatcher;
import ananas.cust.app.ir_therm.event.IEvent;
import ananas.cust.app.ir_therm.event.IEventDispatcher2;
import ananas.cust.app.ir_therm.event.IEventListener;
import ananas.cust.app.ir_therm.event.ModelChangedEvent;

import java.awt.Color;

public abstract class AbstractLineModel implements ILineModel {

    private final IEventDispatcher2 mEvtDisp;
    private final IValueBarModel mValueBar;
    private final ITimeBarModel mTimeBar;
    private final ILineLevelSet mLLSet;
    private final ILineStyle mStyle;

    public AbstractLineModel() {
        this.mEvtDisp = new DefaultEventDispatcher();
        this.mValueBar = new MyVBar();
        this.mTimeBar = new MyTBar();
        this.mLLSet = new DefaultLineLevelSet(6);
        this.mStyle = new MyStyle();
    }

    /**
     * Gets its unit from the subclass; AbstractValueBar reads the unit only in wrapValue, so it is
     * not needed while the constructor runs.
     */
    class MyVBar extends AbstractValueBar {

        @Override
        public TemperatureUnit getUnit() {
            return AbstractLineModel.this.getUnit();
        }

    }

    class MyTBar extends AbstractTimeBar {

        @Override
        public Timezone getTimezone() {
            return AbstractLineModel.this.getTimezone();
        }

    }

    class MyStyle implements ILineStyle {

        @Override
        public Color getBackgroundColor() {
            return Color.BLACK;
        }

        @Override
        public Color getLineColor() {
            return Color.YELLOW;
        }

        @Override
        public Color getGridColor() {
            return Color.gray;
        }

        @Override
        public Color getAlarmColorH() {
            return Color.red;
        }

        @Override
        public Color getAlarmColorL() {
            return Color.blue;
        }

        @Override
        public Color getCursorColor() {
            return Color.yellow;
        }

    }

    protected abstract Timezone getTimezone();

    protected abstract TemperatureUnit getUnit();

    @Override
    public void addListener(IEventListener listener) {
        this.mEvtDisp.addListener(listener);
    }

    @Override
    public void removeListener(IEventListener listener) {
        this.mEvtDisp.removeListener(listener);
    }

    @Override
    public void dispatchEvent(IEvent event) {
        this.mEvtDisp.dispatchEvent(event);
    }

    @Override
    public ITimeBarModel getTimeBar() {
        return this.mTimeBar;
    }

    @Override
    public IValueBarModel getValueBar() {
        return this.mValueBar;
    }

    @Override
    public ILineLevelSet getLineLevelSet() {
        return this.mLLSet;
    }

    @Override
    public ILineStyle getLineStyle() {
        return this.mStyle;
    }

    @Override
    public ILineNode findNode(long time) {
        ILineLevelSet set = this.mLLSet;
        final ILineLevel ll = set.getLevel(0);
        final int index = this._indexForTime(ll, time);
        // An empty level makes _indexForTime return 0, which fails this check, so null means no
        // nodes; otherwise the nearest node is returned, not only an exact match.
        if (index >= 0 && index < ll.countNode()) {
            return ll.getNode(index);
        }
        return null;
    }

    @Override
    public ILineLevel findViewRange(long timeA, long timeB, int dotLimit) {

        ILineLevel ll = this.getLineLevelSet();
        int iA = this._indexForTime(ll, timeA);
        int iB = this._indexForTime(ll, timeB);

        // DefaultLineLevel links node i to node i/2 of the next level, so halving both indices
        // keeps them on the same time span. Example: iA 100, iB 900, limit 300 become 50..450,
        // then 25..225, and the loop stops.
        while (true) {
            if ((iB - iA) > dotLimit) {
                ILineLevel next = ll.nextLevel();
                if (next == null) {
                    break;
                } else {
                    ll = next;
                    iA = iA / 2;
                    iB = iB / 2;
                }
            } else {
                break;
            }
        }

        // Adds two nodes of margin on each side: iA 25 and iB 225 ask for offset 23 and length
        // 204, which the wrapper clamps to the level.
        return new MyLLWrapper(ll, iA - 2, (iB - iA) + 4);
    }

    /**
     * Binary search with inclusive ends that stops once a and b are adjacent and then returns
     * whichever has the nearer timestamp0. Example: times 0, 10, 20, 30 and time 14 narrow to a 1
     * and b 2, and distances 4 and 6 pick index 1. Zero or one node gives 0, and times outside the
     * range resolve to the first or last index.
     */
    private int _indexForTime(ILineLevel ll, long time) {
        int a = 0;
        int b = ll.countNode() - 1;

        while (a < b) {
            int c = (a + b) / 2;
            final ILineNode node = ll.getNode(c);
            final long timeC = node.timestamp0();
            if (timeC < time) {
                a = c;
            } else {
                b = c;
            }
            if (Math.abs(a - b) <= 1) {
                long timeA = ll.getNode(a).timestamp0();
                long timeB = ll.getNode(b).timestamp0();
                long ta = Math.abs(timeA - time);
                long tb = Math.abs(timeB - time);
                if (ta > tb) {
                    a = b;
                }
                break;
            }
        }

        return a;
    }

    /**
     * Read-only window over another level: indexes are shifted by the offset, reads past the
     * length give null, and addNode, reset and nextLevel do nothing or return null.
     */
    class MyLLWrapper implements ILineLevel {

        private final ILineLevel mList;

        private final int mOffset;

        private final int mLength;

        public MyLLWrapper(ILineLevel ll, int a, int b) {
            this.mList = ll;
            // A negative start is clamped to 0, and the length is cut so that offset plus length
            // stays within the level's node count.
            if (a < 0) {
                a = 0;
            }
            if ((a + b) > ll.countNode()) {
                b = ll.countNode() - a;
            }
            this.mOffset = a;
            this.mLength = b;
        }

        @Override
        public ILineNode getNode(int index) {
            if (index < this.mLength) {
                index += this.mOffset;
                return this.mList.getNode(index);
            } else {
                return null;
            }
        }

        @Override
        public int countNode() {
            return this.mLength;
        }

        @Override
        public void addNode(ILineNode node) {
        }

        @Override
        public void reset() {
        }

        @Override
        public ILineLevel nextLevel() {
            return null;
        }

        @Override
        public ILineNode getNode(int index, boolean autoCreate) {
            return this.getNode(index);
        }

    }

    /**
     * Both fire methods dispatch through this model's dispatcher and differ only in the mask: data
     * reset versus data update.
     */
    protected void fireModelChanged() {
        IEvent evt = new ModelChangedEvent(this, ModelChangedEvent.mask_data_reset);
        this.dispatchEvent(evt);
    }

    protected void fireModelUpdate() {
        IEvent evt = new ModelChangedEvent(this, ModelChangedEvent.mask_data_update);
        this.dispatchEvent(evt);
    }

}
