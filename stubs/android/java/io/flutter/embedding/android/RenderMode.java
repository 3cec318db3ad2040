/*
 * Stand-in for the Flutter embedding (io.flutter:flutter_embedding_*), which is not served here. How a
 * Flutter view would draw; nothing is drawn here.
 */
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture,
    image
}
