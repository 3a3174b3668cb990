/*
 * Event raised by a line model, which carries only its sender.
 */
package ananas.cust.app.ir_therm.gui.widget.line;

import ananas.cust.app.ir_therm.event.AbstractEvent;

public class LineModelEvent extends AbstractEvent {

    public LineModelEvent(Object sender) {
        super(sender);
    }

}
