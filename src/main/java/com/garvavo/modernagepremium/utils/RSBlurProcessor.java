/*
 * Blurs a bitmap in place with the RenderScript blur intrinsic, running one pass plus one more for
 * each requested iteration. Each pass reads one allocation and writes the other, and the two swap
 * roles between passes. Every RenderScript object created for the call is destroyed before the
 * same bitmap is returned.
 */
package com.garvavo.modernagepremium.utils;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;

import com.garvavo.modernagepremium.controllers.GameEngineController;

public class RSBlurProcessor {

    private static final int MAX_RADIUS = 25;

    public RSBlurProcessor() {
    }

    public Bitmap blur(Bitmap bitmap, float radius, int iterations) {
        android.content.Context context = GameEngineController.getContext();
        RenderScript rs = RenderScript.create(context);

        // Caps the radius at 25, the blur intrinsic's largest supported radius; only the upper end
        // is adjusted here.
        if (radius > MAX_RADIUS) {
            radius = MAX_RADIUS;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Type.Builder tb = new Type.Builder(rs, Element.RGBA_8888(rs))
                .setX(width)
                .setY(height)
                .setMipmaps(false);
        Type type = tb.create();

        Allocation inOutAlloc = Allocation.createTyped(rs, type);
        Allocation outAlloc = Allocation.createTyped(rs, type);

        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blurScript.setRadius(radius);

        inOutAlloc.copyFrom(bitmap);
        blurScript.setInput(inOutAlloc);
        blurScript.forEach(outAlloc);

        // Swapping makes the last output the next input. With iterations = 2 the passes go A→B,
        // B→A, then A→B, so three passes in all, and the result always ends in outAlloc.
        for (int i = 0; i < iterations; i++) {
            Allocation tmp = inOutAlloc;
            inOutAlloc = outAlloc;
            outAlloc = tmp;
            blurScript.setInput(inOutAlloc);
            blurScript.forEach(outAlloc);
        }

        // The result overwrites the caller's bitmap, which is also the return value.
        outAlloc.copyTo(bitmap);

        inOutAlloc.destroy();
        outAlloc.destroy();
        blurScript.destroy();
        type.destroy();
        rs.destroy();

        return bitmap;
    }

}
