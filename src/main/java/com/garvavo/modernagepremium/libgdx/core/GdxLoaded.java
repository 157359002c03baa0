/*
 * Loads all pixmaps with the stored Android context on create; on dispose it frees the base
 * resources, then the async executor if one exists.
 */
package com.garvavo.modernagepremium.libgdx.core;

import android.content.Context;

public class GdxLoaded extends GdxBase {
    Context context;

    public GdxLoaded(Context c){
        context = c;
    }

    @Override
    public void create() {
        loadAllPixmap(context);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (asyncExecutor != null) {
            asyncExecutor.dispose();
        }
    }
}
