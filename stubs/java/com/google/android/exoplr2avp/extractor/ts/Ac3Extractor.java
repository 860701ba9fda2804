// Stand-in for the media library's Ac3Extractor (not served by any registry): a plain extractor of its format.
package com.google.android.exoplr2avp.extractor.ts;

import com.google.android.exoplr2avp.extractor.Extractor;

public final class Ac3Extractor implements Extractor {
}
