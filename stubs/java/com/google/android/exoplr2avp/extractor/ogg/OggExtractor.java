// Stand-in for the media library's OggExtractor (not served by any registry): a plain extractor of its format.
package com.google.android.exoplr2avp.extractor.ogg;

import com.google.android.exoplr2avp.extractor.Extractor;

public final class OggExtractor implements Extractor {
}
