package ananas.cust.app.ir_therm.driver;

public class IrtbResultParser {

	
	/**
	 * Shared by every call, so writing its temper_c would change all later null_data results.
	 */
	public static final IrtbResult null_data = new IrtbResult(IrtbResult.code_null_data,"");

	private byte[] mBytesBuffer ;
	
	public IrtbResult parse(String str){
		if(str==null)
			return null_data;
		if(!str.startsWith("$"))
			return null_data;

		if(str.startsWith("$DATA-RX:"))
			return this._parseData(str);
		
		if(str.startsWith("$INFO:"))
			return this._parseInfo(str);
		
		if(str.startsWith("$ERROR:"))
			return this._parseError(str);
		
		return null_data ;
	}

	private IrtbResult _parseInfo(String str) {
		String msg = str;
		int i = str.indexOf(':');
		if(i>0)
			msg = str.substring(i + 1);
		IrtbResult rlt = new IrtbResult(IrtbResult.code_info, msg);
		return rlt ;
	}


	/**
	 * Looks for four consecutive bytes with high nibbles 8, 9, A, B and joins their low nibbles.
	 * Example: 0x80 0x91 0xA2 0xBC gives 0x012C = 300, which is 30.0.
	 */
	private IrtbResult _parseData(String str) {
		byte[] buff = this._getDataBytes(str.toCharArray());
		if(buff==null)
			return null ;
		
		int b3=0, b2=0,b1=0,b0=0; // sliding window over the last four bytes
		for(byte b : buff){
			
			b0 = b1 ;
			b1 = b2 ;
			b2 = b3 ;
			b3 = 0xff & b ;
			
			if((b0&0xf0)!=0x80)
				continue;
			if((b1&0xf0)!=0x90)
				continue;
			if((b2&0xf0)!=0xa0)
				continue;
			if((b3&0xf0)!=0xb0)
				continue;
			
			//ok
			int n = 0 ;
			n |= (b0<<12) & 0xf000 ;
			n |= (b1<<8) & 0x0f00 ;
			n |= (b2<<4) & 0x00f0 ;
			n |= (b3<<0) & 0x000f ;
			
			// Sign-extends 16 bits, e.g. 0xFFF6 becomes -10, which is -1.0.
			short sn = (short)n; n = sn ;
			double dn = n ;
			dn = dn/10.0 ;
			
			IrtbResult rlt = new IrtbResult(IrtbResult.code_success, "");
			rlt.temper_c = dn;
			
			return rlt ;
		}
		return null_data;
	}
	
	/**
	 * Hex digits after the first comma become bytes. A group is stored when a non-hex character
	 * or the end of the line follows it. At most 32 bytes are written per parser.
	 */
	private byte[] _getDataBytes(char[] charArray) {
		
		byte[] buff = this.mBytesBuffer ;
		if(buff==null){
			buff = new byte[32]; 
			this.mBytesBuffer = buff ;
		}
		// bytes of an earlier, longer line must not be read again
		java.util.Arrays.fill(buff, (byte)0);
		
		int d0=0,d1=0;
		int cb=0;
		int digiIndex  = 0;
		
		boolean started  = false;
		for(char ch : charArray)
		{
			if(!started)
			{
				if(ch==',')
					started = true;
				continue;
			}
			
			
			//parse hex
			int digi = -1 ;
		    if('0'<=ch && ch<='9'){
		    	digi = ch - '0' ;
		    }
		    else if('a'<=ch && ch<='f'){
		    	digi = ch - 'a' + 10 ;
		    }
		    else if('A'<=ch && ch<='F'){
		    	digi = ch - 'A' + 10 ;
		    }
		    
		    // Only the first two digits of a group count; a lone 'A' gives 0xA0.
		    if(digi<0) //invalid, then copy
		    {
		    	if(digiIndex>0)
		    	{
		    		if(cb < buff.length) {
		    			int b = ((d0<<4)&0xf0) | (d1&0x0f);
		    			buff[cb++] = (byte)b;
		    		}
		    	}
		    	digiIndex = 0 ;//reset
		    	d0 = d1 = 0; // [safe]
		    	continue;
		    }
		    
		    //record
		    
		    switch(digiIndex)
		    {
		      case 0: d0 = digi ; break;
		      case 1: d1 = digi ; break;
		    }
		    digiIndex ++;
			
		}//next
		// a group that ends the line is stored too
		if(digiIndex>0 && cb < buff.length)
			buff[cb++] = (byte)(((d0<<4)&0xf0) | (d1&0x0f));
		
		return buff;
	}

	private IrtbResult _parseError(String str) {
		String msg = str;
		int i = str.indexOf(':');
		if(i>0)
			msg = str.substring(i+1);
		IrtbResult rlt = new IrtbResult(IrtbResult.code_error,msg);
		return rlt;
	}




}
