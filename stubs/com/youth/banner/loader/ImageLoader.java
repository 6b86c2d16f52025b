// Stand-in for youth Banner's ImageLoader (not served by Maven Central): the base of a banner's image loader.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public abstract class ImageLoader implements Serializable {

    /** Shows the image at path (any model the loader accepts) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view a banner page shows its image in. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
