// Stand-in for the media library's Mp4Extractor (not served by any registry): a plain extractor of its format.
package com.google.android.exoplr2avp.extractor.mp4;

import com.google.android.exoplr2avp.extractor.Extractor;

public final class Mp4Extractor implements Extractor {
}
