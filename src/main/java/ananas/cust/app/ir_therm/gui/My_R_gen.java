/*
 * Runs the blueprint2 resource id generator with the given arguments.
 */
package ananas.cust.app.ir_therm.gui;

import ananas.lib.blueprint2.tools.ResourceIdGen;

public class My_R_gen {

    public static void main(String[] args)
    {
        ResourceIdGen.main(args);
    }

}
