package com.talvovan.base.weight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvovan.base.R;

public class LoadingDialog {
    /**
     * Holds only the dialog from the last show call. Each show cancels and replaces it, so cancel
     * reaches only the latest one; the cancel drops it.
     */
    public static Dialog mLoadingDialog;

    /**
     * 取消Loading
     * Cancel Loading
     */
    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            // The cancel is posted to the calling thread's looper, so isShow() can still return
            // true right after this call. new Handler() needs a Looper on the calling thread.
            final Dialog dialog = mLoadingDialog;
            new Handler().post(() -> {
                try {
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mLoadingDialog == dialog) {
                    mLoadingDialog = null;
                }
            });
        }
    }

    public static boolean isShow() {
        boolean isShow = false;
        if (mLoadingDialog != null) {
            isShow = mLoadingDialog.isShowing();
        }
        return isShow;
    }

    /**
     * 显示Loading
     * Show Loading
     *
     * @param context          上下文
     *                         Context
     * @return Dialog
     */
    public static Dialog showDialogForLoading(Context context) {
        return showDialogForLoading(context, true);
    }

    /**
     * 显示Loading
     * Show Loading
     *
     * @param context          上下文
     *                         Context
     * @param cancelable       能否取消
     * @return Dialog
     */
    public static Dialog showDialogForLoading(Context context, Boolean cancelable) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);
        // A new dialog is built on every call; the one before it is cancelled first.
        cancelDialogForLoading();
        mLoadingDialog = new Dialog(context, R.style.LoadingDialog);// 创建自定义样式dialog
        mLoadingDialog.setCancelable(cancelable);// 是否可以按“返回键”消失
        mLoadingDialog.setCanceledOnTouchOutside(false); // 点击加载框以外的区域
        /*将布局设置给Dialog*/
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        /*Activity 正在结束时不显示*/
        if (context instanceof Activity) {
            if (!(((Activity) context).isFinishing())) {
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
            }
        } else {
            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
        //使用ImageView显示动画
        ImageView animationView = view.findViewById(R.id.animationView);
        // The layout's animationView must hold an AnimationDrawable, or this cast throws. The
        // animation starts even if the dialog was not shown.
        AnimationDrawable animationDrawable = (AnimationDrawable) animationView.getDrawable();
        animationDrawable.start();
        return mLoadingDialog;
    }
}
