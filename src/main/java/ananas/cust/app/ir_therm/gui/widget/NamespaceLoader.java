/*
 * Builds the namespace that lets blueprint documents use this package's thermometer widgets. load
 * asks the given implementation for a new namespace with a fixed URI and default prefix, then
 * registers each local name with a wrapper class and a target class. Six names are attribute
 * entries that all use BaseAttr over String, Color or Integer values. Five are element entries
 * that pair a wrapper with one of the Swing panels here, and the filled namespace is returned.
 */
package ananas.cust.app.ir_therm.gui.widget;

import ananas.lib.blueprint2.dom.helper.IImplementation;
import ananas.lib.blueprint2.dom.helper.INamespace;
import ananas.lib.blueprint2.dom.helper.INamespaceLoader;
import ananas.lib.blueprint2.element.base.BaseAttr;

import java.awt.Color;

public class NamespaceLoader implements INamespaceLoader {

    /**
     * Binds registrations to one namespace and reads its URI once, so every reg call passes that
     * same URI.
     */
    class MyHelper {

        private final INamespace mNS;

        private final String mURI;

        public MyHelper(INamespace ns) {
            this.mNS = ns;
            this.mURI = ns.getNamespaceURI();
        }

        public void reg(String localName, Class<?> classWrapper, Class<?> classTarget) {
            this.mNS.registerClass(this.mURI, localName, classWrapper,
                    classTarget);
        }
    }

    @Override
    public INamespace load(IImplementation impl) {

        final String uri = "xmlns:ananas:cust:ir_therm";
        final String defaultPrefix = "irth";
        INamespace ns = impl.newNamespace(uri, defaultPrefix);
        MyHelper h = new MyHelper(ns);

        // attrs
        h.reg("id", BaseAttr.class, String.class);
        h.reg("background", BaseAttr.class, Color.class);
        h.reg("width", BaseAttr.class, Integer.class);
        h.reg("height", BaseAttr.class, Integer.class);
        h.reg("preferredSizeX", BaseAttr.class, Integer.class);
        h.reg("preferredSizeY", BaseAttr.class, Integer.class);

        // elements
        h.reg("TimeRuler", TimeRulerWrapper.class, TimeRuler.class);
        h.reg("ValueRuler", ValueRulerWrapper.class, ValueRuler.class);
        h.reg("LineView", LineViewWrapper.class, LineView.class);
        h.reg("LineViewCorner", LineViewCornerWrapper.class, LineViewCorner.class);
        h.reg("ColorCombo", ColorComboWrapper.class, ColorCombo.class);

        return ns;
    }
}
