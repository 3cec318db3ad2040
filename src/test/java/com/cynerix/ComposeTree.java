package com.cynerix;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Finds and taps Compose nodes of an activity's screen (and of its shown dialogs) by their text, through the merged semantics tree. */
public final class ComposeTree {
    private ComposeTree() {}

    /** Runs the main looper (frames, delays) until a node shows the text, for at most ten seconds. */
    public static void waitForText(Activity activity, String text) {
        for (int i = 0; i < 200 && find(activity, text) == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (find(activity, text) == null) {
            throw new AssertionError("No node shows \"" + text + "\"");
        }
    }

    /** Taps the clickable node that shows the text. */
    public static void clickText(Activity activity, String text) {
        SemanticsNode node = find(activity, text);
        if (node == null || !node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
            throw new AssertionError("No clickable node shows \"" + text + "\"");
        }
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static SemanticsNode find(Activity activity, String text) {
        List<RootForTest> roots = new ArrayList<>();
        collectRoots(activity.getWindow().getDecorView(), roots);
        // Compose dialogs (androidx.compose.ui.window.Dialog, DialogFragments) draw in their own windows.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                collectRoots(dialog.getWindow().getDecorView(), roots);
            }
        }
        for (RootForTest root : roots) {
            SemanticsNode found = find(root.getSemanticsOwner().getRootSemanticsNode(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static SemanticsNode find(SemanticsNode node, String text) {
        SemanticsConfiguration config = node.getConfig();
        if (config.contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString shown : config.get(SemanticsProperties.INSTANCE.getText())) {
                if (shown.getText().equals(text)) {
                    return node;
                }
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectRoots(View view, List<RootForTest> roots) {
        if (view instanceof RootForTest) {
            roots.add((RootForTest) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectRoots(group.getChildAt(i), roots);
            }
        }
    }
}
