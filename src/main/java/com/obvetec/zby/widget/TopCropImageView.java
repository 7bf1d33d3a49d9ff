/*
 * Image view that, when given a bitmap, may first keep only the bottom part of its height, and
 * then always blurs it at strength 20 through ImageUtils. The crop is off until setCutBit is
 * called with a positive fraction.
 */
package com.obvetec.zby.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.obvetec.zby.common.ImageUtils;

public class TopCropImageView extends ImageView {

    /**
     * 1 once setCutBit has been called; it is never reset.
     */
    private int isCut = 0;
    private float cutProportion = 0;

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
        isCut = 1;
        cutProportion = prop;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A zero or negative proportion skips the crop, but the blur below still applies.
        if (isCut == 1 && cutProportion > 0) {
        	int width=bm.getWidth();
            int  height=bm.getHeight();
            // Keeps the bottom cutProportion of the height; e.g. height 100 with 0.3 gives cutTop 70 and
            // cutHeight 30.
            int cutTop=(int)Math.ceil(height*(1-cutProportion));
            int  cutHeight=height-cutTop;
            Log.v("cut_pg",cutTop+"-"+cutHeight+"-"+cutProportion+"-"+height+"-"+width);
            bm=  Bitmap.createBitmap(bm, 0,cutTop,width,cutHeight);
        }
        bm = ImageUtils.createBlurBitmap(bm, 20);//添加模糊化度为20
        super.setImageBitmap(bm);
    }
}
