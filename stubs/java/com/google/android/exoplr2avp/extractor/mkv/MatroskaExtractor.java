// Stand-in for the media library's MatroskaExtractor (not served by any registry): a plain extractor of its format.
package com.google.android.exoplr2avp.extractor.mkv;

import com.google.android.exoplr2avp.extractor.Extractor;

public final class MatroskaExtractor implements Extractor {
}
