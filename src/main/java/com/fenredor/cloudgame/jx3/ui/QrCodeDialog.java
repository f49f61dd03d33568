/*
 * Shows a dialog that draws a string as a QR code, with a close button and a confirm button whose
 * action the caller supplies. showQrCode calls show first, so onCreate has bound qrCodeView. It
 * then renders a 400 by 400 pixel code with ZXing's QRCodeWriter. setConfirm touches
 * confirmButton, which is assigned only in onCreate, so it must be called after the dialog has
 * been shown.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.Hashtable;

public class QrCodeDialog extends Dialog {
    private Context context;
    private View contentView;
    private ImageView qrCodeView;
    private ImageButton closeButton;
    private Button confirmButton;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;



    public QrCodeDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.show_qrcode_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void showQrCode(String url){
        show();
        Bitmap bitmap = createQrBitmap(url, 400, 400);
        // A null bitmap from a failed encode just leaves the image view empty.
        qrCodeView.setImageBitmap(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Utils.dip2px(context, 400);
        params.height = Utils.dip2px(context, 280);
        window.setAttributes(params);

        // Looked up on the dialog rather than contentView; after setContentView both search the
        // same tree.
        qrCodeView = (ImageView) findViewById(R.id.iv_qrcode);
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setConfirm(View.OnClickListener onClickListener) {
        confirmButton.setOnClickListener(onClickListener);
    }

    /**
     * 生成二维码
     * @param str 二维码内容
     * @param width 二维码宽度
     * @param height 二维码高度
     * @return 二维码
     */
    public Bitmap createQrBitmap(String str, int width, int height) {
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            // A margin of 0 drops the quiet zone, so the code's modules fill the whole bitmap.
            hst.put(EncodeHintType.MARGIN, 0);
            BitMatrix martix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hst);
            // The size is read back from the matrix rather than taken from width and height, so
            // the pixel array always matches what the encoder produced.
            int matrixWidth = martix.getWidth();
            int matrixHeigh = martix.getHeight();
            int[] pixels = new int[matrixWidth * matrixHeigh];  //生成二维码图片的格式，使用ARGB_8888
            for (int y = 0; y < matrixHeigh; y++) {
                for (int x = 0; x < matrixWidth; x++) {
                    // Pixels are stored row by row at y * width + x. With width 400, module (3, 2)
                    // lands at index 803. Set modules are opaque black and all others opaque
                    // white.
                    if (martix.get(x, y)) {
                        pixels[y * matrixWidth + x] = 0xff000000;
                    } else {
                        pixels[y * matrixWidth + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeigh, Bitmap.Config.ARGB_8888);
            // The stride equals the matrix width because each row of the array holds exactly one
            // row of the image.
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeigh);
            return bitmap;
        } catch (Exception e) {
        }
        // Any exception, such as from the encoder on unusable content, is swallowed and gives
        // null.
        return null;
    }
}
