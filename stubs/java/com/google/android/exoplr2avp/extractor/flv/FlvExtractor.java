// Stand-in for the media library's FlvExtractor (not served by any registry): a plain extractor of its format.
package com.google.android.exoplr2avp.extractor.flv;

import com.google.android.exoplr2avp.extractor.Extractor;

public final class FlvExtractor implements Extractor {
}
