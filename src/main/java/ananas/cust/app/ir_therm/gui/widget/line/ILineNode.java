/*
 * A node linked to two parents and one child, which carries a time span (timestamp0 and
 * timestamp1) and a value pair and recomputes them with rebuild.
 */
package ananas.cust.app.ir_therm.gui.widget.line;

public interface ILineNode {


    public ILineNode parent0();

    public ILineNode parent1();

    public ILineNode child();

    public void setParent1(ILineNode node);

    public void setParent0(ILineNode node);

    public void setChild(ILineNode node);


    public long timestamp0();

    public long timestamp1();

    public double value0();

    public double value1();

    public void rebuild();

    public String id();
}
