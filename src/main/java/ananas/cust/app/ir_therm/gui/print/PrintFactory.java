package ananas.cust.app.ir_therm.gui.print;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;

/**
 * Prints a component on one landscape page, scaled to fit, after the print dialog.
 */
public class PrintFactory
{
    private static final PrintFactory s_inst = new PrintFactory();

    public static PrintFactory getInstance()
    {
        return s_inst;
    }

    /**
     * Returns false when the dialog is cancelled or printing fails.
     */
    public boolean printJComponent(JComponent comp)
    {
        final PrinterJob job = PrinterJob.getPrinterJob();
        job.setPageable(new JComponentVista(comp, job.defaultPage()));
        if (!job.printDialog()) {
            return false;
        }
        try {
            job.print();
            return true;
        } catch (PrinterException e) {
            e.printStackTrace();
            return false;
        }
    }
}
