// Stand-in for the media library's FlacExtractor (not served by any registry): a plain extractor of its format.
package com.google.android.exoplr2avp.extractor.flac;

import com.google.android.exoplr2avp.extractor.Extractor;

public final class FlacExtractor implements Extractor {
}
