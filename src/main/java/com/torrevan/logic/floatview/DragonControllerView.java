/*
 * Shows a draggable floating icon over the host activity as one shared view, placed through
 * WindowManager as its own window. showDragon sets the icon image and, if a session is active and
 * a channel code is set, calls addToWindow. addToWindow removes any earlier windows, adds a
 * full-screen trigger-area window and then the icon window, and starts a 2-second timer that tucks
 * the icon half against the nearer side. onTouchEvent moves the window by rewriting
 * layoutParams.x/y: a release within 10 px is a tap that opens the buoy page, a longer drag docks
 * the icon to the left or right edge, and a drop inside the trigger circle hides it. The fields
 * isAttached, isIdle and isHalfHidden are shared by touch handling, the timer and attach/detach,
 * and an optional accelerometer listener toggles visibility on strong shakes.
 */
package com.torrevan.logic.floatview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.BitmapUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.lang.reflect.Field;

public class DragonControllerView extends FrameLayout {

    /**
     * Layout inflated from abc_dragon_controller; initViews adds it as this frame's child, and
     * later attach/detach calls reuse it rather than inflating it again.
     */
    View dragonView;
    /**
     * Set by getInstance and not reset in this class, so the same view object is detached and
     * re-added instead of being rebuilt.
     */
    private static DragonControllerView instance = null;
    private SensorManager sensorManager;
    /**
     * Read by showDragon only at the moment it attaches the icon, so changing it while attached
     * has no effect until the next attach.
     */
    private static boolean shakeEnabled = false;

    /**
     * Refreshed by updateScreenSize on every draw and before half-hiding; it decides which half of
     * the screen the icon is on.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Icon width in dp, converted to pixels when the icon is docked to the right edge so its full
     * width stays on screen.
     */
    private int iconSize = 50;
    private int defaultSize = 50;
    /**
     * Top of the visible display frame, read again on every touch and subtracted from raw y so
     * touch y lines up with the window's y.
     */
    private int statusBarHeight = 0;

    // 触控坐标
    private int downRawX;
    /**
     * With downRawX, holds the status-bar-corrected position at ACTION_DOWN; both are reset to 0
     * after ACTION_UP so the next tap test starts fresh.
     */
    private int downRawY;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams = null;

    /**
     * True only after windowManager.addView succeeds in addToWindow, and cleared by
     * removeControllerView; showDragon, hideDragon and the hide timer all check it.
     */
    private boolean isAttached = false;

    /**
     * False from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so the hide timer never tucks the
     * icon away mid-gesture.
     */
    private boolean isIdle = true;

    /**
     * Latest touch position in the same status-bar-corrected frame as downRawX/downRawY.
     */
    private int currentRawX;
    private int currentRawY;

    /**
     * Finger position inside the view at ACTION_DOWN, subtracted from the raw position so the icon
     * does not jump its corner under the finger.
     */
    private int touchOffsetX = 0;
    private int touchOffsetY = 0;

    private CountDownTimer hideTimer;
    /**
     * Set when the timer tucks the icon away, cleared on any move or on a restoring tap; while
     * set, a tap restores the full icon instead of opening the page.
     */
    private boolean isHalfHidden = false;

    private View iconLayout = null;
    private ImageView iconImage = null;
    private ImageView iconBackground = null;
    /**
     * Image shown while half-hidden; it swaps visibility with iconLayout.
     */
    private ImageView hiddenIconImage = null;

    private ImageView redPointImg;

    private Dialog tipDialog;
    private CheckBox tipCheckBox;
    /**
     * Saved choice not to ask again before hiding; when true, a drop in the trigger area hides the
     * icon at once with no dialog.
     */
    private boolean showHideTip = false;

    private TextView titleText;
    private TextView subtitleText;


    /**
     * Replaced on each getInstance call made with an Activity; its decor view supplies the window
     * token and its inflater builds the trigger area and dialog.
     */
    public Activity activity;

    /**
     * Separate full-screen window, built again on every addToWindow and removed together with the
     * icon.
     */
    private ViewGroup triggerAreaView;

    private View triggerAreaBg;

    private ImageView triggerImage;

    private TextView triggerText;

    /**
     * Cached centre of the trigger circle in screen pixels; 0 means it still has to be measured,
     * and updateScreenSize resets it when the width changes.
     */
    int triggerAreaX = 0;
    int triggerAreaY = 0;
    /**
     * Used as the radius of the trigger circle.
     */
    int triggerAreaHeight;

    /**
     * Static so the 2000 ms gap between shake toggles holds across calls.
     */
    static long lastShakeTime = 0L;

    /**
     * Only getInstance calls this; the first context passed becomes the view's own context for
     * resources and system services.
     */
    private DragonControllerView(Context context) {
        super(context);
        Log.i("EDF","DragonControllerView is Created.");
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Integer.MIN_VALUE marks "no position yet". addToWindow applies its x and y only while
        // this marker is still set, so after the first placement the last dragged position
        // survives later re-adds.
        layoutParams.x = Integer.MIN_VALUE;
        layoutParams.y = Integer.MIN_VALUE;
        Log.i("EDF","ControllerMenu instance is Created.");

        // Must be set before initViews, which reads activity to load the saved hide-tip
        // preference.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        initViews();

    }


    /**
     * The first caller's context builds the view; each later call only refreshes the activity
     * reference and returns the same instance.
     */
    public static synchronized DragonControllerView getInstance(Context context) {

        if (instance == null) {
            synchronized (DragonControllerView.class) {
                if (instance == null) {
                    instance = new DragonControllerView(context);
                }
            }
        }
        // 每次获取实例时都更新activity引用，确保总是使用最新的activity
        if (context instanceof Activity) {
            instance.activity = (Activity) context;
        }

        return instance;
    }

    /**
     * Takes effect on the next showDragon call that attaches the icon.
     */
    public static void setShakeEnabled(boolean enabled) {

        shakeEnabled = enabled;
    }



    /**
     * Screen size is refreshed on each draw so rotations are picked up before the next layout
     * decision.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        updateScreenSize();
        super.dispatchDraw(canvas);
    }

    /**
     * A width change clears triggerAreaX; for example, rotating from 1080 to 2340 px wide forces
     * isInTriggerArea to measure the circle again on the next drag.
     */
    private void updateScreenSize() {

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels != screenWidth) triggerAreaX = 0;
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
    }

    private void initViews() {

        updateScreenSize();
        dragonView = LayoutInflater.from(getContext()).inflate(GetResUtils.getLayoutId(getContext(), "abc_dragon_controller"),null);
        
        iconLayout = dragonView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon_layout"));
        iconImage = dragonView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon"));
        hiddenIconImage =  dragonView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon_hide"));
        redPointImg =  dragonView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_red_point_img"));
        // Initial red dot state from the pay flag; updateRedPoint applies the flag again after
        // each dock or half-hide.
        if (GlobalConfig.isPayEnabled) {
            redPointImg.setVisibility(View.VISIBLE);
        } else {
            redPointImg.setVisibility(View.GONE);
        }

        this.addView(dragonView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The preference is only loaded when the view was created with an Activity; otherwise
        // showHideTip stays false and the dialog is offered.
        if (activity != null) {
            showHideTip = SharedPreferencesUtils.getBooleanValueFormXML(activity, "edfdeviceids", "show_hide_float_tip");
        }

    }

    /**
     * Sets up the window parameters, replaces any earlier windows, adds the trigger area and the
     * icon, and then starts the hide timer; on any failure it logs and returns with isAttached
     * still false.
     */
    public void addToWindow(int x, int y) {
        Log.i("EDF","DragonControllerView - addToWindow(" + x + "," + y + ") called");

        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        Log.i("EDF","DragonControllerView - 1");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) // android9.0 全面屏支持
        {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Picks a window type by API level: the overlay type on 8.0 and later, TYPE_PHONE or
        // TYPE_TOAST in the M to N range depending on permission, and TYPE_PHONE below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; // android 8.0
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            if (ActivityCompat.checkSelfPermission(getContext(), "android.permission.SYSTEM_ALERT_WINDOW")
                    == PackageManager.PERMISSION_GRANTED) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                // Reads Context.APP_OPS_SERVICE by reflection, gets that service, calls
                // AppOpsManager.checkOp for the calling uid and this package, and upgrades to
                // TYPE_PHONE only if the result equals MODE_ALLOWED; any exception leaves
                // TYPE_TOAST.
                try {
                    Class<?> clazz = Class.forName("android.content.Context");
                    Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
                    field.setAccessible(true);
                    Object o = field.get(clazz);
                    if (!(o instanceof String)) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                    String serviceName = (String) o;
                    Object aws = clazz.getMethod("getSystemService", String.class)
                            .invoke(getContext(), serviceName);
                    Class<?> amg = Class.forName("android.app.AppOpsManager");
                    Field f = amg.getDeclaredField("MODE_ALLOWED");
                    f.setAccessible(true);
                    int mode = (int) amg.getMethod("checkOp", int.class, int.class, String.class)
                            .invoke(aws, 24, Binder.getCallingUid(), getContext().getPackageName());
                    if (mode == f.getInt(amg)) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                } catch (Exception e) {
                    LogUtils.e(e, "EDF", "test log");
                }
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // NOT_FOCUSABLE leaves keys and focus with the activity, and NOT_TOUCH_MODAL lets touches
        // outside the icon reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        Log.i("EDF","DragonControllerView - 2");
        // Top-left gravity makes x and y plain offsets from the screen corner, the same frame the
        // touch code writes into them.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888; // 透明背景
        Log.i("EDF","DragonControllerView - 3");
        if (layoutParams.x == Integer.MIN_VALUE) layoutParams.x = x;
        if (layoutParams.y == Integer.MIN_VALUE) layoutParams.y = y;
        Log.i("EDF","DragonControllerView - 4");
        if (activity != null) {
            Log.i("EDF","DragonControllerView  " + activity.getClass());
        }
        try {
            LogUtils.i("EDF","activity name:" + activity.getClass().getSimpleName());
            if (activity != null) {
                // With an activity, the type and token computed above are replaced, making the
                // icon a panel tied to the activity window; if the decor view has no token yet,
                // addView fails and the catch returns.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
            }
            LogUtils.e("mActivity=="+activity.toString());
            // 避免重复添加
            removeControllerView();
            createTriggerArea();
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
            return;
        }
        // Set only after both windows were added without an exception.
        isAttached = true;
        Log.i("EDF","isExist is now equals to true");
        startHideTimer();
        if (layoutParams.x > screenWidth / 2) {
            snapToSide(0);
        } else {
            snapToSide(1);
        }
    }

    /**
     * Builds the trigger area as a bottom-centred full-screen window on the activity's token; it
     * starts GONE and is shown only during drags. Failures are logged, and the icon is still added
     * afterwards.
     */
    private void createTriggerArea() {
        // 窗口参数
        WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams();
        layoutParams2.width = LayoutParams.MATCH_PARENT;
        layoutParams2.height = LayoutParams.MATCH_PARENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) // android9.0 全面屏支持
        {
            layoutParams2.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        layoutParams2.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams2.format = PixelFormat.RGBA_8888; // 透明背景
        if (activity != null) {
            Log.i("EDF","DragonControllerView  " + activity.getClass());
        }
        try {
            if (activity != null) {
                layoutParams2.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                layoutParams2.token = activity.getWindow().getDecorView().getWindowToken();
            }
            triggerAreaView = (ViewGroup) activity.getLayoutInflater().inflate(GetResUtils.getLayoutId(activity, "edf_trigger_area"), null);
            triggerAreaBg = triggerAreaView.findViewById(GetResUtils.getId(activity, "trigger_area_bg"));
            triggerImage = triggerAreaView.findViewById(GetResUtils.getId(activity, "edf_trigger_image"));
            triggerText = triggerAreaView.findViewById(GetResUtils.getId(activity, "edf_trigger_text"));
            windowManager.addView(triggerAreaView, layoutParams2);
            triggerAreaView.setVisibility(View.GONE);

        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        }
    }

    //获取屏幕宽度
    private int getDisplayWidth(WindowManager windowManager) {
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        defaultDisplay.getSize(outSize);
        return outSize.x;
    }

    /**
     * Removes the icon and then the trigger area; triggerAreaView is set to null so the next
     * createTriggerArea builds a new one.
     */
    public void removeControllerView() {
        if (isAttached) {
            Log.i("EDF","removeControllerView()- now remove dragon");
            try {
                windowManager.removeView(this);
                if (triggerAreaView != null) {
                    windowManager.removeView(triggerAreaView);
                    triggerAreaView = null;
                    Log.i("EDF","remove triggerAreaView");
                }


            } catch (Exception e) {
                Log.i("EDF","removeControllerView()- now remove dragon");
            }
            // Cleared even if removal threw, so the next addToWindow tries a fresh add.
            isAttached = false;
        }
    }


    /**
     * Returns true for every event so this view receives the whole gesture, including MOVE and UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        //获取相对屏幕的坐标，即以屏幕左上角为原点
        currentRawX = (int) event.getRawX();
        currentRawY = (int) (event.getRawY() - statusBarHeight);
        Log.i("EDF", "当前x坐标：" + currentRawX + "=========" + "当前y坐标:" + currentRawY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("EDF", "===========按下============");
                // A press always brings back the full icon; isHalfHidden stays set until a move or
                // a tap so the release can still tell the icon was tucked away.
                iconLayout.setVisibility(View.VISIBLE);
                hiddenIconImage.setVisibility(View.GONE);

                isIdle = false;
                downRawX = (int) event.getRawX();
                downRawY = (int) (event.getRawY() - statusBarHeight);
                touchOffsetX = (int) event.getX();
                touchOffsetY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("EDF", "===========拖动============");
                // Any move clears the half-hidden state, so a dragged release always takes the
                // docking branch.
                isHalfHidden = false;
                triggerAreaView.setVisibility(View.VISIBLE);
                updateDragPosition();

                Log.i("EDF", "隐藏触发区域=========== " + isInTriggerArea(event));

                // Highlights the close target while the finger is inside the circle;
                // zoomTriggerArea ignores repeats of the current state.
                if (isInTriggerArea(event)) {
                    zoomTriggerArea("in");

                    triggerImage.setImageDrawable(activity.getDrawable(GetResUtils.getDrawableId(activity,"hide_float_close_select")));
                    triggerText.setTextColor(Color.parseColor("#FCA04C"));
                } else {
                    zoomTriggerArea("out");
                    triggerImage.setImageDrawable(activity.getDrawable(GetResUtils.getDrawableId(activity,"hide_float_close_normal")));
                    triggerText.setTextColor(Color.WHITE);

                }
                break;
            case MotionEvent.ACTION_UP:
                triggerAreaView.setVisibility(View.GONE);
                Log.i("EDF", "===========取消点击============");
                //判断按下抬起坐标差是否10像素以内，若是判定为点击
                if ((Math.abs(downRawX - currentRawX) < 10) && Math.abs(downRawY - currentRawY) < 10) {

                    // Restores a tucked icon; on the right side x moves back so the full icon
                    // width fits, and on the left x stays 0.
                    if (isHalfHidden) {
                        iconLayout.setVisibility(View.VISIBLE);
                        hiddenIconImage.setVisibility(View.GONE);
                        if (currentRawX > screenWidth/2) {
                            layoutParams.x = screenWidth - ScreenUtils.dp2px(getContext(), iconSize);
                        }
                        windowManager.updateViewLayout(DragonControllerView.this, layoutParams);

                        isHalfHidden = false;

                    } else {
                        if (currentRawX > screenWidth / 2) {
                            snapToSide(0);
                        } else {
                            snapToSide(1);
                        }


                        // 处理点击事件
                        if (!TextUtils.isEmpty(GlobalConfig.phoneNumber) && activity != null) {
                            // 添加浮标点击上报
                            if (GlobalConfig.buoys.size() == 1) {
                                BuoyConfigsBean.BuoysBean buoysBean = GlobalConfig.buoys.get(0);
                                Boolean isHotTip = buoysBean.getHotTip();
                                Integer iconType = buoysBean.getType();
                                Integer msgId = buoysBean.getMsgId();
                                if (iconType == null) {
                                    iconType = 0;
                                }
                                if (msgId == null) {
                                    msgId = 0;
                                }
                                int hotTip = isHotTip != null && isHotTip ? 2 : 1;
                                CommonUtils.clickBuoyReportV2(activity, iconType, hotTip, msgId);
                            }

                            // After opening, the pay flag and red dot are cleared and hideDragon
                            // detaches the windows and stops the shake sensor.
                            BuoyWebActivity.start(activity, GlobalConfig.phoneNumber);
                            GlobalConfig.isPayEnabled = false;
                            redPointImg.setVisibility(View.GONE);
                            hideDragon();
                        }
                    }

                    currentRawX = downRawX;
                    currentRawY = downRawY;
                } else {
                    // Docks by finger position and keeps the dragged y: with screenWidth 1080 and
                    // the finger at x 700 it goes right, to 1080 minus the 50 dp icon width in
                    // pixels (930 at density 3); at x 300 it goes to 0.
                    if (!isHalfHidden) {
                        // Move the dragon icon accordingly
                        int stayX = currentRawX - touchOffsetX;
                        int stayY = currentRawY - touchOffsetY;

                        if (currentRawX < screenWidth / 2) {
                            stayX = 0;
                        } else {
                            stayX = screenWidth - ScreenUtils.dp2px(getContext(), iconSize);
                        }
                        layoutParams.x = stayX;
                        layoutParams.y = stayY;
                        windowManager.updateViewLayout(DragonControllerView.this, layoutParams);

                        if (stayX == 0) {
                            snapToSide(1);
                        } else {
                            snapToSide(0);
                        }
                        updateRedPoint();
                    }

                    // Hiding here only sets the icon GONE; the window stays attached, so a shake
                    // or showDragon can show it again.
                    if (isInTriggerArea(event)&&!showHideTip) {
                        showHideTipDialog();
                    }else if (isInTriggerArea(event)&&showHideTip){
                        getInstance(activity).setVisibility(View.GONE);
                    }
                    // Resets the trigger visuals so the next drag starts from the normal image and
                    // scale.
                    zoomTriggerArea("out");
                    triggerImage.setImageDrawable(activity.getDrawable(GetResUtils.getDrawableId(activity,"hide_float_close_normal")));
                    triggerText.setTextColor(Color.WHITE);
                }

                downRawX = 0;     //恢复成0，用于下一次判定
                downRawY = 0;
                touchOffsetY = 0;
                touchOffsetX = 0;
                isIdle = true;
                // Each release starts a new 2-second timer in place of the last one. onFinish acts
                // only when no touch is in progress and the view is still attached, so a timer from
                // an earlier release does nothing during a drag.
                startHideTimer();
                break;
            // A cancelled gesture neither docks nor taps; it only hides the trigger area and
            // rearms the timer.
            case MotionEvent.ACTION_CANCEL:
                triggerAreaView.setVisibility(View.GONE);
                isIdle = true;
                startHideTimer();
                break;
        }
        return true;
    }

    /**
     * Cancel just closes the dialog; confirm hides the icon, and saves the don't-ask choice only
     * when the checkbox is ticked, so the next drop skips the dialog.
     */
    private void showHideTipDialog() {
        RelativeLayout relativeLayout = (RelativeLayout) activity.getLayoutInflater().inflate(GetResUtils.getLayoutId(activity,"edf_hide_float_tip"), null);
        tipCheckBox = relativeLayout.findViewById(GetResUtils.getId(activity,"hide_float_tip_checkbox"));
        Button cancelButton = relativeLayout.findViewById(GetResUtils.getId(activity,"hide_float_tip_cancel"));
        Button confirmButton = relativeLayout.findViewById(GetResUtils.getId(activity,"hide_float_tip_close"));

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                getInstance(activity).setVisibility(View.GONE);

                if (tipCheckBox.isChecked()) {
                    SharedPreferencesUtils.saveValueToXML(activity, "edfdeviceids", "show_hide_float_tip", true);
                    showHideTip = tipCheckBox.isChecked();
                }
            }
        });

        tipDialog = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
                .setView(relativeLayout)
                .setCancelable(true)
                .show();

        tipDialog.getWindow().setBackgroundDrawableResource(GetResUtils.getDrawableId(getContext(),"edf_layout_background_white"));

        WindowManager.LayoutParams params = tipDialog.getWindow().getAttributes();
        // Fixes the dialog width at 350 dp after show(), once the window exists.
        params.width = AndroidSystemUtils.dp2px(activity, 350);
        tipDialog.getWindow().setAttributes(params);
    }

    /**
     * Uses raw event coordinates, without the status-bar correction, because the circle centre
     * comes from getLocationOnScreen in the same screen frame.
     */
    private boolean isInTriggerArea(MotionEvent event) {
        int[] location = new int[2];
        // The trigger geometry is measured on the first move while the area is visible, and again
        // after the screen width changes; triggerAreaX == 0 means "not measured yet". The circle is centred on the bottom-middle
        // of the background, with the background height as radius. For example, a background at
        // (440, 1800), 200 wide and 120 high, gives centre (540, 1920) and radius 120.
        if (triggerAreaX == 0) {
            triggerAreaBg.getLocationOnScreen(location);
            triggerAreaX = location[0] + (triggerAreaBg.getWidth()/2);
            triggerAreaY = location[1] + triggerAreaBg.getHeight();
            triggerAreaHeight = triggerAreaBg.getHeight();
        }


        return isInCircle(event, triggerAreaX, triggerAreaY, triggerAreaHeight);
    }

    /**
     * Compares squared distances to avoid a square root, and the boundary counts as inside: with
     * centre (540, 1920), radius 120 and a touch at (600, 1850), 60² + 70² = 8500 ≤ 14400, so it
     * is inside.
     */
    private boolean isInCircle(MotionEvent event, float x, float y, float R) {
        float touchx = event.getRawX();
        float touchy = event.getRawY();
        float squareXY = (x - touchx) * (x - touchx) + (y - touchy) * (y - touchy);
        float SquareR = R * R;
        Log.i("EDF", "triggerAreaLocationx = " + triggerAreaX + "  triggerAreaLocationy = " + triggerAreaY);
        Log.i("EDF", "squareXY = " + squareXY + "  SquareR = " + SquareR);
        return squareXY <= SquareR;//小于等于圆内
    }

    /**
     * Zoom state of the trigger background; a request made while an animation runs is dropped and
     * must wait for a later move event.
     */
    private boolean isAnimating = false;
    private String zoomState = "out";

    private void zoomTriggerArea(String whichState) {
        if (!isAnimating && zoomState != whichState) {
            ValueAnimator zoomAnimator = ValueAnimator.ofFloat(1, 1.1f).setDuration(300);
            // "in" scales the background from 1.0 to 1.1 over 300 ms, and "out" scales it back.
            if (whichState.equals("in")) {
                zoomAnimator = ValueAnimator.ofFloat(1, 1.1f).setDuration(300);
                this.zoomState = "in";
            } else {
                zoomAnimator = ValueAnimator.ofFloat(1.1f, 1).setDuration(300);
                this.zoomState = "out";
            }
            zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    triggerAreaBg.setScaleX(value);
                    triggerAreaBg.setScaleY(value);
                }
            });
            zoomAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                }


                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            zoomAnimator.start();
        } else {
            Log.i("EDF", "zoomAnimator=========== " + whichState);

        }
    }

    /**
     * The window's top-left is the finger minus the press offset: a press at local (20, 30), a raw
     * touch at (300, 860) and a 60 px status bar give currentRaw (300, 800) and a window at (280,
     * 770).
     */
    public void updateDragPosition() {

        layoutParams.x = currentRawX - touchOffsetX;
        layoutParams.y = currentRawY - touchOffsetY;
        windowManager.updateViewLayout(this, layoutParams);
    }


    /**
     * Returns the live parameter object; changes take effect on the next updateViewLayout.
     */
    public WindowManager.LayoutParams getWMParams() {
        return layoutParams;
    }

    /**
     * Replaces the parameters and applies them at once, so the view must already be attached to
     * the window manager.
     */
    public void setWMParams(WindowManager.LayoutParams lparams) {
        layoutParams = lparams;
        windowManager.updateViewLayout(DragonControllerView.this, layoutParams);
    }


    /**
     * Steps in order: stop if no session is active, set the icon image from the account name or
     * the default drawable, stop if there is no channel code, then attach, or just make visible if
     * already attached.
     */
    public synchronized void showDragon(int x, int y) {

        if(!GlobalConfig.isSessionActive){
            LogUtils.e("EDF", "悬浮球下发关闭");
            return;
        }

        try {

            if (TextUtils.isEmpty(GlobalConfig.accountName) || iconImage==null || hiddenIconImage==null) {
                if (iconImage != null) {
                    iconImage.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
                }

            } else {
                BitmapUtils bitmapUtils = new BitmapUtils();
                bitmapUtils.disPlay(iconImage, hiddenIconImage, GlobalConfig.accountName);
            }
        } catch(Exception e){
            if (iconImage != null) {
                iconImage.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
            }
            LogUtils.e(e, "EDF", "test log");
        }
        // This check comes after the image update, so without a channel code the image still
        // changes but nothing is attached.
        if (GlobalConfig.channelCode == null || "".equals(GlobalConfig.channelCode))return;
        if(!isAttached){

            Log.i("EDF","Dragon is going to be attached to window");
            addToWindow(x, y);

            // The sensor listener is registered only on a successful attach; it samples at the
            // fastest rate, but the listener itself throttles to one reading per 500 ms.
            if (shakeEnabled && isAttached) {

                sensorManager = (SensorManager) getContext().getSystemService(getContext().SENSOR_SERVICE);

                //这里的第三个参数用于指定采样频率，有四种，用于指定灵敏度
                Boolean check = sensorManager.registerListener(sensorListener,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_FASTEST);
                Log.i("EDF", "==================" + check);
            }

        }else{
            // Already attached: only visibility changes, undoing a hide done by a shake or a
            // trigger-area drop.
            DragonControllerView.getInstance(activity).setVisibility(View.VISIBLE);
        }

    }
    // 为外部提供隐藏悬浮球接口
    public synchronized void hideDragon() {
        if (isAttached) {
            if (triggerAreaView != null) {
                triggerAreaView.setVisibility(View.GONE);
            }
            removeControllerView();
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorListener);
            }
        }
    }

    /**
     * Width from the last updateScreenSize call, not a new measurement.
     */
    public int getWindow_width() {
        return screenWidth;
    }

    /**
     * Every 500 ms or more, sums the absolute change in x, y and z acceleration; above 15 it
     * toggles the icon, at most once per 2000 ms and only while ControllerMenu.shakeBlocked is
     * false. Example: from (0.2, 9.8, 0.5) to (8, 2, 3) gives 7.8 + 7.8 + 2.5 = 18.1, a shake.
     */
    public final SensorEventListener sensorListener = new SensorEventListener() {
        //重力感应器感应获得变化数据
        long currentTime = 0;
        long lastTime = 0;

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // 现在检测时间
                currentTime = System.currentTimeMillis();
                // 两次检测的时间间隔
                long offset = currentTime - lastTime;
                // lastTime starts at 0, so the first reading always passes this gate.
                if (offset > 500) {
                    // The first reading has no previous values, so its delta is forced to 0
                    // instead of measuring change from zero.
                    if (lastX == 0 && lastY == 0 && lastZ == 0) {
                        shakeDelta = 0;

                    } else {
                        // 两次检测之前的加速度，用于计算加速度的偏移量
                        shakeDelta = Math.abs(x - lastX) + Math.abs(y - lastY)
                                + Math.abs(z - lastZ);
                    }
                    if (shakeDelta > 15) {
                        if (currentTime - lastShakeTime > 2000 && !ControllerMenu.shakeBlocked) {
                            if (activity != null) {
                                if (getInstance(activity).getVisibility() == View.GONE) {
                                    getInstance(activity).setVisibility(View.VISIBLE);
                                } else {
                                    getInstance(activity).setVisibility(View.GONE);
                                }
                            }
                            // 记录摇晃的时间
                            lastShakeTime = currentTime;

                        }


                    }



                    // 记录上一次的x、y、z三个方向的加速度
                    lastX = x;
                    // Updated on every reading that passes the 500 ms gate, shaken or not, so each
                    // delta is measured from the previous sample.
                    lastY = y;
                    lastZ = z;
                    // 上次检测过的时间
                    lastTime = currentTime;

                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        // 记录上次重力感应的x，y,z
        float lastX = 0;
        float lastY = 0;
        float lastZ = 0;
        float shakeDelta = 0;// 记录摇晃时的加速度偏移量，用于判定晃动强度
    };

    /**
     * Cancels any pending timer so only the latest one can fire; ticks are unused, and only the
     * 2000 ms finish matters.
     */
    private void startHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (isIdle && isAttached) {
                    isHalfHidden = true;
                    iconLayout.setVisibility(View.GONE);
                    hiddenIconImage.setVisibility(View.VISIBLE);
                    // Size is refreshed before showHalfDragon picks a side, in case the screen
                    // rotated since the last draw.
                    updateScreenSize();
                    showHalfDragon();
                }
            }
        };
        hideTimer.start();
    }

    private void snapToSide(int side) {
    }

    /**
     * Needs an activity and all views present, otherwise it logs and returns. It moves the window
     * to the nearer edge and offsets the hidden image so half of it sits past the layout edge.
     */
    private void showHalfDragon() {

        if (activity == null || layoutParams == null || windowManager == null || hiddenIconImage == null || redPointImg == null) {
            LogUtils.e("EDF", "showHalfDragon view is null");
            return;
        }

        if (TextUtils.isEmpty(GlobalConfig.accountName)) {
            hiddenIconImage.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
        }

        if(layoutParams.x > screenWidth / 2) {
            // The right edge is screenWidth minus half the navigation bar height; for example,
            // 1080 wide with a 126 px bar gives x = 1017.
            layoutParams.x = screenWidth - getNavigationHeight()/2;

        }else {
            layoutParams.x = 0;

        }

        windowManager.updateViewLayout(DragonControllerView.this, layoutParams);

        FrameLayout.LayoutParams hiddenViewLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hiddenViewLp.width = ScreenUtils.dp2px(activity, 50);
        hiddenViewLp.height = ScreenUtils.dp2px(activity, 50);
        if (layoutParams.x > screenWidth / 2) {
            // A -25 dp margin on the outer side pushes half of the 50 dp hidden image beyond the
            // layout edge.
            hiddenViewLp.setMargins(0, 0, -ScreenUtils.dp2px(activity, 25), 0);

        } else {
            hiddenViewLp.setMargins(-ScreenUtils.dp2px(activity, 25), 0, 0, 0);
        }

        if (hiddenIconImage != null) {
            hiddenIconImage.setLayoutParams(hiddenViewLp);
        }
        // 处理悬浮球上的小红点
        updateRedPoint();

    }

    /**
     * Reads the global setting force_fsg_nav_bar; any nonzero value makes getNavigationHeight
     * return 0.
     */
    private boolean isForceFsgNavBar(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                "force_fsg_nav_bar", 0) != 0;
    }

    /**
     * Height in pixels from the platform dimen navigation_bar_height; it returns 0 without an
     * activity, when the setting above is on, or when the resource is missing.
     */
    private int getNavigationHeight() {
        if(activity==null){
            return 0;
        }
        if (isForceFsgNavBar(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    // 处理悬浮球上的小红点
    private void updateRedPoint() {
        if (redPointImg == null) {
            LogUtils.e("EDF", "dragonRedPointImg is null");
            return;
        }

        if (GlobalConfig.isPayEnabled) {
            redPointImg.setVisibility(View.VISIBLE);
        } else {
            redPointImg.setVisibility(View.GONE);
            return;
        }
        FrameLayout.LayoutParams hiddenViewLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hiddenViewLp.width = ScreenUtils.dp2px(activity, 12);
        hiddenViewLp.height = ScreenUtils.dp2px(activity, 12);
        if (layoutParams.x > screenWidth / 2) {
            hiddenViewLp.gravity = Gravity.LEFT;
        } else {
            hiddenViewLp.gravity = Gravity.RIGHT;
        }

        if (redPointImg != null) {
            redPointImg.setLayoutParams(hiddenViewLp);
        }
    }

}
