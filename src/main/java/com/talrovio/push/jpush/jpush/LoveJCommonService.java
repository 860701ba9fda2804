/*
 * Extends the JPush common service without adding or overriding any behavior.
 */
package com.talrovio.push.jpush.jpush;

import cn.jpush.android.service.JCommonService;

public class LoveJCommonService  extends JCommonService
{
}
