/*
 * Keeps one level in a chain of coarser and coarser node lists. Adding a node at index i links it
 * to node i/2 of the next level, which is created on demand. The node becomes that child's first
 * parent for even i and its second for odd i, so each level holds about half the nodes of the one
 * before. getNode with autoCreate fills the list with new DefaultLineNode values up to the index,
 * and each new node links along the chain the same way.
 */
package ananas.cust.app.ir_therm.gui.widget.line;

import java.util.ArrayList;
import java.util.List;

public class DefaultLineLevel implements ILineLevel {

    private final ILineLevel mNextLevel;

    private final List<ILineNode> mList;

    public DefaultLineLevel(ILineLevel next) {
        this.mList = new ArrayList<ILineNode>();
        this.mNextLevel = next;
    }

    @Override
    public ILineNode getNode(int index) {
        return this.mList.get(index);
    }

    @Override
    public int countNode() {
        return this.mList.size();
    }

    @Override
    public void addNode(ILineNode node) {
        int index = this.mList.size();
        this.mList.add(node);

        ILineLevel next = this.nextLevel();
        if (next != null) {
            ILineNode child = next.getNode(index / 2, true);
            node.setChild(child);
            if ((index & 0x1) == 0) {
                child.setParent0(node);
            } else {
                child.setParent1(node);
            }
        }
    }

    @Override
    public ILineLevel nextLevel() {
        return this.mNextLevel;
    }

    @Override
    public void reset() {
        this.mList.clear();
    }

    @Override
    public ILineNode getNode(int index, boolean autoCreate) {
        if (index < 0) {
            return null;
        }
        if (index < this.mList.size()) {
            return this.mList.get(index);
        }
        if (!autoCreate) {
            return null;
        }

        // auto create
        ILineNode node = null;
        // Example: an empty level asked for index 2 creates nodes 0, 1 and 2 and returns the last.
        while (this.mList.size() <= index) {
            node = new DefaultLineNode();
            this.addNode(node);
        }
        return node;
    }

}
