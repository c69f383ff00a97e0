/*
 * Shows a message dialog on every registered host that is still alive and drops the references
 * whose hosts have been garbage collected. Each live host is cast to LoginDialogFragment and
 * supplies the string resources, the fragmentManager and the owner for ErrorHandler. The dialog
 * replaces the fragment_container content and is pushed onto the back stack. Every entry in
 * dialogRefs must be a WeakReference to a LoginDialogFragment, or the casts throw.
 */
package com.raltara.andsdk.internal;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.raltara.andsdk.ui.dialog.ErrorHandler;
import com.raltara.andsdk.ui.dialog.LoginDialogFragment;
import com.raltara.andsdk.ui.fragment.MessageDialogFragment;
import com.raltara.andsdk.utils.ResourceUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 弹窗内部广播机制
 * <p>
 * 向所有仍存活的已登记宿主分发消息弹窗，并清理已被回收的宿主引用。
 */
public abstract class DialogBroadcaster {

    /**
     * The list is copy-on-write, so the loop can remove dead entries while iterating: the iterator
     * walks a snapshot and never throws ConcurrentModificationException.
     */
    public static final CopyOnWriteArrayList dialogRefs = new CopyOnWriteArrayList();

    public static void showMessageDialog(@NonNull Map params) {
        Iterator hostIterator = dialogRefs.iterator();
        while (hostIterator.hasNext()) {
            Reference hostRef = (WeakReference) hostIterator.next();
            Object hostObj = hostRef.get();
            if (hostObj == null) {
                // CopyOnWriteArrayList 的迭代器不支持 remove，故直接从列表中移除
                dialogRefs.remove(hostRef);
                continue;
            }

            LoginDialogFragment dialogFragment = (LoginDialogFragment) hostObj;
            // params is already declared as a Map, so this check only rejects null.
            if (params instanceof Map) {
                String message = (String) params.get("message");
                String confirmText = dialogFragment.getString(ResourceUtils.getStringId("btn_confirm"));
                ErrorHandler errorHandler = new ErrorHandler(dialogFragment, params);
                String title = dialogFragment.getString(ResourceUtils.getStringId("dialog_title"));
                MessageDialogFragment dialog = new MessageDialogFragment();
                Bundle args = new Bundle();
                if (title != null) {
                    args.putString("title", title);
                }
                args.putString("message", message);
                args.putString("confirm_text", confirmText);
                args.putString("cancel_text", null);
                dialog.setArguments(args);
                // Confirming the dialog runs an ErrorHandler bound to this host and to the
                // original params.
                dialog.onConfirmCallback = errorHandler;
                // Because of addToBackStack, back navigation returns fragment_container to the
                // content it held before the dialog.
                dialogFragment.fragmentManager
                        .beginTransaction()
                        .replace(ResourceUtils.getViewId("fragment_container"), dialog, "message_dialog")
                        .addToBackStack(null)
                        .commit();
            }
        }
    }
}
