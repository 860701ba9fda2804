// Stand-in for the media library's Mp3Extractor (not served by any registry): a plain extractor of its format.
package com.google.android.exoplr2avp.extractor.mp3;

import com.google.android.exoplr2avp.extractor.Extractor;

public final class Mp3Extractor implements Extractor {
}
