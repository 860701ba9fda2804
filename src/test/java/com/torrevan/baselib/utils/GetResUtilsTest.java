/*
 * A Robolectric test checks that GetResUtils resolves layout, view id and string resources by name
 * to the ids Android uses.
 */
package com.torrevan.baselib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetResUtilsTest {

    @Test
    public void stringLayoutAndIdAreFoundByName() {
        Context context = RuntimeEnvironment.getApplication();

        View layout = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "loading_dialog"), null);

        // The id found by name must belong to a view inside the layout just inflated by name.
        assertNotNull(layout.findViewById(GetResUtils.getId(context, "iv_loading")));
        // getString by name must equal looking up the resolved string id directly.
        assertEquals(context.getString(GetResUtils.getStringId(context, "baselib_retry")),
                GetResUtils.getString(context, "baselib_retry"));
    }
}
