package com.brareto.keos.mytarget.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that returns a blurred copy of each bitmap and leaves the source to Glide.
 */
public
class BlurTransformation extends BitmapTransformation
{
    private RenderScript rs;
    public
    BlurTransformation ( Context context )
    {
        // One RenderScript context is made per instance and reused by every transform call on it.
        this.rs = RenderScript.create(context);
    }

    /**
     * The copy is a mutable ARGB_8888 bitmap, so its 4-byte pixels match the U8_4 element and
     * copyTo can write the result back into it.
     */
    @Override
    protected
    Bitmap transform ( BitmapPool pool , Bitmap toTransform , int outWidth , int outHeight )
    {
        //Create the blurred bitmap
        Bitmap blurredBitmap = toTransform.copy( Bitmap.Config.ARGB_8888, true );
        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(
                                  rs
                                , blurredBitmap
                                , Allocation.MipmapControl.MIPMAP_FULL
                                , Allocation.USAGE_SHARED
                             );
        Allocation output = Allocation.createTyped ( rs , input.getType() );

        // Load up an instance of the specific script that we want to use.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create ( rs , Element.U8_4( rs ) );
        // The radius is fixed at 10; ScriptIntrinsicBlur accepts values above 0 and up to 25.
        script.setInput ( input );
        //Set the radius of the blur
        script.setRadius ( 10f );

        // Perform the Renderscript
        script.forEach ( output );
        // Copy the output to the blurred bitmap
        output.copyTo ( blurredBitmap );
        input.destroy();
        output.destroy();
        script.destroy();
        return blurredBitmap;
    }

    /**
     * Writes the id into the digest, so blurred copies are cached apart from plain ones.
     */
    @Override
    public
    void updateDiskCacheKey ( MessageDigest messageDigest )
    {
        messageDigest.update ( getId().getBytes ( CHARSET ) );
    }

    public
    String getId ()
    {
        return "blur";
    }
}
