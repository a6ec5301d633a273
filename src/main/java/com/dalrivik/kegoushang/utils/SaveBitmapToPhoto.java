/*
 * Draws a QR code bitmap onto the code_bg background, saves the result as a quality-100 JPEG under
 * a folder in external storage, and asks the media scanner to index the file. Returns true only
 * when compression reports success and no IOException occurs.
 */
package com.dalrivik.kegoushang.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;

import com.dalrivik.kegoushang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmapToPhoto {
    //将二维码添加到指定的文件夹中
    public static boolean saveImageToGallery(Context context, Bitmap qrCode, String fileName) {
        boolean saveBmpSuccess = false;
        // 先读取背景图
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.code_bg);
        int w = bm.getWidth();
        int h = bm.getHeight();
        // 建立对应 bitmap
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // 建立对应 bitmap 的画笔
        Canvas canvas = new Canvas(newBitmap);
        // 往图层上画背景图片
        canvas.drawBitmap(bm, 0, 0, null);
        //从指定的坐标开始绘制位图，使用指定的Paint进行绘制（图像按照Image 的大小进行绘制）为空则只绘图片
        canvas.drawBitmap(qrCode, (w - qrCode.getWidth()) / 2,
                (h - qrCode.getHeight()) * 3 / 5, null);
        canvas.save();
        canvas.restore();
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "可购";// 目标文件所在的路径；
        File path2 = new File(path);// 在指定的路径下创建文件夹
        if (!path2.exists()) {
            // mkdir creates only the last folder and its result is not checked; if it fails,
            // opening the stream throws FileNotFoundException, an IOException, and the method
            // returns false.
            path2.mkdir();
        }
        File file = new File(path2, fileName);
        FileOutputStream outStream;
        try {
            outStream = new FileOutputStream(file);
            // compress returns false if encoding fails, and that flag becomes the result even
            // though the stream is still closed and the scan still requested.
            saveBmpSuccess = newBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    outStream);
            outStream.flush();
            outStream.close();
            // 最后通知图库更新。 更新完成之后就可以看到刚才保存的文件了。
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (saveBmpSuccess) {
            return true;
        }
        return false;
    }

}
