/*
 * Builds SDK dialogs whose layout and views are looked up by resource name. The constructor strips
 * the title, clears the window background and registers the dialog, all before any content exists.
 * setLayoutByName then sets the layout, finds the root and calls initView and initData in that
 * order.
 */
package com.torrevan.baselib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.torrevan.baselib.utils.GetResUtils;

/**
 * An SDK dialog laid out from a layout found by name. Subclasses find their views in initView,
 * which runs once the layout is set; DialogManager knows it by its tag.
 */
public abstract class BaseDialog extends android.app.Dialog {
    private final Context mContext;
    private View mRootView;

    public BaseDialog(Context context, String tag) {
        super(context);
        mContext = context;
        // requestWindowFeature must run before any content is set, so it sits here, ahead of
        // setLayoutByName.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Registered at construction, whether shown or not; a later dialog with the same tag
        // replaces this one in the manager's map.
        DialogManager.getInstance().addDialog(tag, this);
    }

    public abstract void initView();

    public abstract void initData();

    protected void setLayoutByName(String layoutName, String rootIdName) {
        setContentView(GetResUtils.getLayoutId(mContext, layoutName));
        // If the root id is not found, mRootView stays null and findViewId searches the whole
        // window instead.
        mRootView = findViewById(GetResUtils.getId(mContext, rootIdName));
        initView();
        initData();
    }

    /**
     * The cast to T is unchecked: asking for the wrong view type fails with ClassCastException at
     * the caller's assignment.
     */
    protected <T extends View> T findViewId(String idName) {
        View root = mRootView != null ? mRootView : getWindow().getDecorView();
        return root.findViewById(GetResUtils.getId(mContext, idName));
    }
}
