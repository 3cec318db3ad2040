/*
 * Callback through which its implementer is handed an error message to show.
 */
package com.cynerix.modules.home;

public interface LanguageHttpCallErrorListener {

    void showError(String message);
}
