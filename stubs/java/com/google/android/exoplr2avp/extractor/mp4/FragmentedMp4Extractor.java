// Stand-in for the media library's FragmentedMp4Extractor (not served by any registry): a plain extractor of its format.
package com.google.android.exoplr2avp.extractor.mp4;

import com.google.android.exoplr2avp.extractor.Extractor;

public final class FragmentedMp4Extractor implements Extractor {
}
