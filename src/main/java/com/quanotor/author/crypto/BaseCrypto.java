/*
 * encrypt runs the onEncrypt hook; pack and unpack return their input unchanged unless a subclass
 * overrides them.
 */
package com.quanotor.author.crypto;

public abstract class BaseCrypto {
	public final void encrypt() {
		onEncrypt();
		
	}
	
	protected void onEncrypt() {
	}	
	
	public String pack(String result) {
		return result;
	}
	
	public String unpack(String result) {
		return result;
	}

}
