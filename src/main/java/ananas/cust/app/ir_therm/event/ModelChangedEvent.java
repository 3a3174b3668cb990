/*
 * Tells listeners which parts of a model changed, using a bit set of the public mask flags.
 */
package ananas.cust.app.ir_therm.event;

public class ModelChangedEvent extends AbstractEvent {


		final static int _mask_settings = 0x01 ;
		final static int _mask_info = 0x02 ;
		final static int _mask_data_update = 0x08 ;
		final static int _mask_data_reset = 0x10 ;
		
	public final static int mask_settings = _mask_settings ;
	public final static int mask_info = _mask_info ;
	public final static int mask_data_update = _mask_data_update ;
	public final static int mask_data_reset = _mask_data_reset ;
	
	/**
	 * Flags combine, so mask_settings | mask_info gives 0x03, and mask & flag tests for a single
	 * flag.
	 */
	public final int mask ;
	
	
	public ModelChangedEvent(Object sender, int mask) {
		super(sender);
		this.mask = mask ;
	}

}
