package com.obvetec.zby.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.obvetec.zby.common.ImageUtils;

public class TopCropImageView extends ImageView {

    /**
     * 1 once setCutBit has been called; cropping needs this and also a positive ratio.
     */
    private int iscut = 0;
    private float cut_pror = 0;

    public TopCropImageView(Context context) {
        super(context);
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    //人为设定裁剪大小
    public void setCutBit(float prop) {
        iscut = 1;
        cut_pror = prop;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (iscut == 1 && cut_pror > 0) {
        	int Width=bm.getWidth();
            int  Height=bm.getHeight();
            // Keeps the bottom cut_pror of the height; e.g. Height 100 with 0.3 gives cut_T 70 and
            // cut_H 30.
            int cut_T=(int)Math.ceil(Height*(1-cut_pror));
            int  cut_H=Height-cut_T;
            Log.v("cut_pg",cut_T+"-"+cut_H+"-"+cut_pror+"-"+Height+"-"+Width);
            bm=  Bitmap.createBitmap(bm, 0,cut_T,Width,cut_H);
        }
        // Every image is blurred, whether it was cropped or not.
        bm = ImageUtils.createBlurBitmap(bm, 20);//添加模糊化度为20
        super.setImageBitmap(bm);
    }
}
