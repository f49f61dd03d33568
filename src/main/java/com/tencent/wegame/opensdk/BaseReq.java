/*
 * Common request fields with conversion to and from a Bundle or Uri using key strings from
 * Constant; subclasses supply type, version and argument checks.
 */
package com.tencent.wegame.opensdk;

import android.net.Uri;
import android.os.Bundle;

public abstract class BaseReq {
	/**
	 * 由微游戏客户端回传，用于确定是哪一次请求的响应
	 */
	public String transaction;
	
	/**
	 * 用户的openId，由用户自己决定传递父游戏或者子游戏的
	 */
	public String openId;
	
	/**
	 * @return 返回请求的类型
	 */
	public abstract int getType();
	
	/**
	 * 版本号
	 */
	public abstract int getVersion();
	
	/**
	 * 检查参数正确性
	 * 
	 * @return true，合法；否则，非法
	 */
	public abstract boolean checkArgs();
	
	/**
	 * 将{@link Bundle}里的信息，填充到当前{@link BaseReq}
	 */
	public void fromBundle(Bundle bundle) {
		// Reset first, so a null bundle or missing key leaves empty strings rather than values
		// from an earlier parse.
		this.transaction = "";
		this.openId = "";
		
		if ( null == bundle) {
			return;
		}
		this.transaction = bundle.getString(Constant._pridalin_basereq_transaction, "");
		this.openId = bundle.getString(Constant._pridalin_basereq_openId, "");
		
	}

	public void fromUri(Uri uri) {
		this.transaction = this.openId = "";
		if ( null == uri) {
			return ;
		}

		// Unlike fromBundle, a parameter missing from a non-null Uri leaves the field null, as
		// getQueryParameter returns null for absent keys.
		this.transaction = uri.getQueryParameter(Constant._pridalin_basereq_transaction);
		this.openId = uri.getQueryParameter(Constant._pridalin_basereq_openId);

	}

	public void toBundle(Bundle bundle) {
		// Type and version are written too, though fromBundle does not read them back.
		bundle.putInt(Constant._pridalin_command_type, getType());
		bundle.putInt(Constant._pridalin_command_type_version, getVersion());
		bundle.putString(Constant._pridalin_basereq_transaction, this.transaction);
		bundle.putString(Constant._pridalin_basereq_openId, this.openId);
	}

}
