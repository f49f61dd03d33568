/*
 * Shows a QR code for scan payment together with the order number, both taken from the launching
 * intent's extras, and reports the outcome when the user leaves. Closing from the action bar
 * reports failure code 6001 to the game's event listener and logs "pay/wxPayFailure", while the
 * finish button reports success code 0 and logs "pay/closePay". Both reports carry the time
 * elapsed since the "currentTime" extra as their cost.
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.RUtil;

public class WXScanPayCall extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RUtil.getLayout(this, "ks_activity_qrcode_view"));

		final String orderId = getIntent().getStringExtra("orderId");
		final String tradeNo = getIntent().getStringExtra("tradeNo");
		// Without this extra the start time defaults to now, so the measured cost comes out near
		// zero, and a cost of 0 is left out of the report entirely.
		final long currentTime = getIntent().getLongExtra("currentTime",System.currentTimeMillis());

		findViewById(RUtil.getId(this, "qrcode_actionbar_close")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameAccount.getInstance().getEventListener()
						.onPayFail(6001, orderId, tradeNo, "");
				// The order id is passed in the trade_no position with a null val, so the tradeNo
				// extra reaches only the event listener and never the statistics report.
				HttpReport.logstatDataReport(
						getApplicationContext(),"pay/wxPayFailure", null, orderId,
						System.currentTimeMillis() - currentTime);
				finish();
			}
		});

		findViewById(RUtil.getId(this, "qrcode_finish_button")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameAccount.getInstance().getEventListener()
						.onPaySuccess(0, orderId, tradeNo, "");
				HttpReport.logstatDataReport(
						getApplicationContext(),"pay/closePay", null, orderId,
						System.currentTimeMillis() - currentTime);
				finish();
			}
		});

		TextView orderIdTextView = (TextView) findViewById(RUtil.getId(this, "qrcode_orderText"));
		orderIdTextView.setText("订单号：" + orderId + "\n请扫描下方二维码完成支付");

		ImageView imageView = (ImageView) findViewById(RUtil.getId(this, "qrcode_imageView"));
		String bitmapString = getIntent().getStringExtra("bitmap");
		// The "bitmap" extra must be Base64 text of encoded image bytes, which BitmapFactory turns
		// into the displayed QR image.
		byte[] bitmapByte = Base64.decode(bitmapString, Base64.DEFAULT);
		imageView.setImageBitmap(BitmapFactory.decodeByteArray(bitmapByte, 0,bitmapByte.length));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
