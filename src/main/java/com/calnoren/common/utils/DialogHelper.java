/*
 * Builds and immediately shows a new DialogChooseView holding a message and a positive-button
 * handler. Overloads optionally add a negative handler and custom button texts. Any text or
 * listener an overload does not set is left to the view's own defaults. Display always goes
 * through showFast with the given context, so every call opens a separate dialog instance.
 */
package com.calnoren.common.utils;

import android.content.Context;

import com.almevio.library.view.sheet.DialogChooseView;

public class DialogHelper {

    public static void showDialog(Context ctx, String message, DialogChooseView.ClickListener mPosListener) {
        new DialogChooseView()
                .setMessage(message)
                .setPosListener(mPosListener).showFast(ctx);
    }

    public static void showDialog(Context ctx, String message,String pos, DialogChooseView.ClickListener mPosListener) {
        new DialogChooseView()
                .setMessage(message)
                .setPosListener(mPosListener).setPos(pos).showFast(ctx);
    }

    public static void showDialog(Context ctx, String message, DialogChooseView.ClickListener mPosListener, DialogChooseView.ClickListener mNegListener) {
        new DialogChooseView()
                .setMessage(message)
                .setPosListener(mPosListener).setNegListener(mNegListener).showFast(ctx);
    }

    public static void showDialog(Context ctx, String message, String pos, DialogChooseView.ClickListener mPosListener, String neg, DialogChooseView.ClickListener mNegListener) {
        new DialogChooseView()
                .setMessage(message).setPos(pos)
                .setPosListener(mPosListener)
                .setNeg(neg).setNegListener(mNegListener).showFast(ctx);
    }
}
