/*
 * Contract for one level of line nodes, with indexed and auto-creating lookup, appending, reset,
 * and a link to the next level.
 */
package ananas.cust.app.ir_therm.gui.widget.line;

public interface ILineLevel {


    public ILineNode getNode(int index);

    public ILineNode getNode(int index, boolean autoCreate);

    public int countNode();

    public void addNode(ILineNode node);

    public void reset();

    public ILineLevel nextLevel();

}
