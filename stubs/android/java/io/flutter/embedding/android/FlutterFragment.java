/*
 * Stand-in for the Flutter embedding (io.flutter:flutter_embedding_*), which is not served here; the engine
 * is native and the app's Dart UI is absent. This fragment hosts nothing: its view is an empty frame; it
 * takes its engine from provideFlutterEngine (else makes one) and destroys an engine it made when it goes.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragment extends Fragment {

    private FlutterEngine flutterEngine;
    private boolean ownsEngine;

    public FlutterFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        flutterEngine = provideFlutterEngine(context);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(context);
            ownsEngine = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onDetach() {
        if (ownsEngine && flutterEngine != null) {
            flutterEngine.destroy();
        }
        flutterEngine = null;
        super.onDetach();
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    /** Whether the engine is attached to the host activity; the stand-in's engine has no activity side. */
    public boolean shouldAttachEngineToActivity() {
        return true;
    }

    public RenderMode getRenderMode() {
        return RenderMode.surface;
    }
}
