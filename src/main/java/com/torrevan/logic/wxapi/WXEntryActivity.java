package com.torrevan.logic.wxapi;

import com.torrevan.logic.login.ui.activity.LoginContainerActivity;

/**
 * The activity WeChat returns its answer to (package name + ".wxapi.WXEntryActivity"); the login
 * container handles the answer.
 */
public class WXEntryActivity extends LoginContainerActivity {
}
