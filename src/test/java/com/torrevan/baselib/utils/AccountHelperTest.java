/*
 * A Robolectric test saves three accounts through AccountHelper and reads them back. It checks
 * that a user saved twice keeps one row, that the list is sorted by the last value with the newest
 * first, and that initAccount returns the newest token.
 */
package com.torrevan.baselib.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {

    @Test
    public void savedAccountsComeBackNewestFirstOneRowPerUser() throws Exception {
        // The helper outlives a test, with an earlier test's accounts in its table.
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static makes DBHelper be built again on this test's Application.
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        AccountHelper.updateAccount(context, "first", 1L, "t1", 2, false, 1000L);
        AccountHelper.updateAccount(context, "second", 2L, "t2", 8, false, 2000L);
        // The same user id 1L as "first", at 3000: that user's row is replaced, so two rows
        // remain. In order they are 3000 ("13800000000") and then 2000 ("second").
        AccountHelper.updateAccount(context, "13800000000", 1L, "t3", 1, true, 3000L);

        ArrayList<DBHelper.SdkAccount> accounts = AccountHelper.getDbAccountsList(context);

        assertEquals(2, accounts.size());
        assertEquals("13800000000", accounts.get(0).userName);
        assertEquals("second", accounts.get(1).userName);
        // initAccount takes the newest account, whose token is t3.
        assertEquals("t3", AccountHelper.initAccount(context).mUserToken);
    }
}
