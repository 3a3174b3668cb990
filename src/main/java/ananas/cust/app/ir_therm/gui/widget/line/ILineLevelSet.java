/*
 * A level that also exposes its member levels and the value range of its nodes.
 */
package ananas.cust.app.ir_therm.gui.widget.line;

public interface ILineLevelSet extends ILineLevel {

    public ILineLevel getLevel(int index);

    public int countLevel();

    public double maxValue();

    public double minValue();

}
