/*
 * Combo box for choosing a colour from a fixed palette, or from a colour chooser dialog through a
 * final "more..." entry. Each entry is a ColorItem, and the renderer paints its colour as a
 * swatch; a null colour marks the chooser entry. A selection runs _onItemSel, which resolves a
 * colour and hands it to setColor. setColor stores it in mColor, writes it into entry 0, selects
 * that entry, and notifies the listener only if the value differs from the previous one.
 */
package ananas.cust.app.ir_therm.gui.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class ColorCombo extends JComboBox
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Palette entry; a null colour marks the entry that opens the chooser dialog.
	 */
	public static class ColorItem
	{
		private Color mColor;
		
		public ColorItem(Color color)
		{
			this.mColor = color;
		}
		
		/**
		 * Null is ignored, so an entry rewritten through this method never turns into the chooser
		 * entry.
		 */
		public void setColor(Color color)
		{
			if(color != null)
			{
				this.mColor = color;
			}
		}
	}
	
	public static interface ColorListener
	{
		void onColorChanged(Color color);
	}
	
	/**
	 * A single panel is reused for every cell, so each call recolours the box and resets the label
	 * before the panel is returned.
	 */
	static class ColorRenderer 
	extends JPanel 
	implements ListCellRenderer
    {
		private static final long serialVersionUID = 1L;
		
		final JLabel mLabel = new JLabel();
		final JPanel mBox = new JPanel();

		public ColorRenderer() 
		{
			
			this.setPreferredSize(new Dimension(24,24));
			this.setLayout(new GridLayout(1,1));
			
			mBox.setLayout(new GridLayout(1,1));
			
			this.add(mBox);
			mBox.add(mLabel);
			
		}


		public Component getListCellRendererComponent
		(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus
		) 
		{
			// The cast relies on every model element being a ColorItem, as the constructor adds.
			Color color = ((ColorItem)value).mColor;
			String txt = "";
			if(color == null)
			{
				txt = "more...";
				color = Color.white;
			}
			mBox.setBackground(color);
			mLabel.setText(txt);
			return this;
		}
    }
	
	public ColorCombo()
	{
		this.setPreferredSize(new Dimension(72,24));
				
		// Grey appears twice: entry 0 is the slot _colorToUI overwrites with the current colour,
		// so the entries after it stay a fixed palette.
		List<Color> v = new ArrayList<Color>();
		v.add(Color.GRAY);
		v.add(Color.BLACK);
		v.add(Color.WHITE);		
		v.add(Color.GRAY);
		v.add(Color.RED);
		v.add(Color.GREEN);
		v.add(Color.BLUE);
		v.add(Color.cyan);
		v.add(Color.darkGray);
		v.add(Color.lightGray);
		v.add(Color.magenta);
		v.add(Color.orange);
		v.add(Color.pink);
		v.add(Color.yellow);
		
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for(Color color:v)
		{
			model.addElement(new ColorItem(color));
		}
		// Added last, the null-colour entry renders as "more..." and opens the chooser.
		model.addElement(new ColorItem(null));
		
		this.setModel(model);
		this.setRenderer(new ColorRenderer());		
		
		// Field initialisers run before the constructor body, so mActionListener is already set
		// here even though it is declared below.
		this.addActionListener(mActionListener);
	}
	
	final ActionListener mActionListener = new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			_onItemSel();
		}
	};
	
	private void _onItemSel()
	{
		ColorItem item = (ColorItem) this.getSelectedItem();
		Color color = item.mColor;
		// For the chooser entry, the dialog opens on the current colour; a cancelled dialog
		// returns null, and the current colour is kept.
		if(color == null)
		{
			// mColor : current color
			color = JColorChooser.showDialog(this,"select color",mColor);
			if(color == null)
			{
				color = mColor;
			}
		}
		this.setColor(color);
	}
	
	private void _colorToUI()
	{
		// update first combo item 
		ColorItem item = (ColorItem) this.getModel().getElementAt(0);
		item.setColor(mColor);		
		
		// Selecting entry 0 makes the closed combo show the current colour.
		this.setSelectedItem(item);
		
		this.repaint();
	}
	
	// ----------------------------  model ----------------------
	
	private Color mColor = Color.GRAY;	
	
	/**
	 * Until setColorListener replaces it, changes are only printed to standard output.
	 */
	private ColorListener mColorListener = new ColorListener()
	{
		@Override
		public void onColorChanged(Color color) 
		{
			System.out.println(new StringBuilder("new color:").append(color).toString());
		}		
	};
	
	public void setColorListener(ColorListener cl)
	{		
		// Null is accepted; setColor then skips notification.
		mColorListener = cl;
	}
	
	
	public void setColor(Color color)
	{
		if(color == null) return;
		// changed is worked out before mColor is overwritten; the UI refresh always runs, but the
		// listener hears only real changes.
		boolean changed = !color.equals(mColor);
		mColor = color;
		_colorToUI();
		final ColorListener cl = mColorListener;
		if(cl != null && changed)
		{
			cl.onColorChanged(color);
		}
	}
	
	public Color getColor()
	{
		return mColor;
	}
	
}
