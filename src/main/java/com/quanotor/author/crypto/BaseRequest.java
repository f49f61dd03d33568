package com.quanotor.author.crypto;

/**
 * Base of the requests sent to the pay server (MerchantRequest), which are packed by BaseCrypto.
 */
public class BaseRequest extends BaseCrypto {
}
