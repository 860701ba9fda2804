// Stand-in for the media library's TsExtractor (not served by any registry): a plain extractor of its format.
package com.google.android.exoplr2avp.extractor.ts;

import com.google.android.exoplr2avp.extractor.Extractor;

public final class TsExtractor implements Extractor {
}
