package ananas.cust.app.ir_therm.gui;

import ananas.cust.app.ir_therm.gui.widget.NamespaceLoader;
import ananas.lib.blueprint2.Blueprint2;
import ananas.lib.blueprint2.dom.IDocument;

/**
 * Base of the controllers that build their window from a blueprint layout. The project's widgets
 * are registered through NamespaceLoader.
 */
public class Bp2Ctrl
{
    public IDocument loadDocument(String uri)
    {
        return Blueprint2.loadDocument(uri, new NamespaceLoader());
    }
}
