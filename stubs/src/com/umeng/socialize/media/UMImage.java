// Stand-in for the Umeng Social SDK 6.0 (not served by any registry; share service not rebuilt):
// the image of a share, by address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String imageUrl) {
    }
}
