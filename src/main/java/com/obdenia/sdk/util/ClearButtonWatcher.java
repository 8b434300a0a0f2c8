/*
 * Shows or hides a clear button to match whether an EditText holds any text. It is meant to be
 * registered as a TextWatcher on the edit box, and only afterTextChanged acts. It keeps the two
 * views it was built with for its whole life.
 */
package com.obdenia.sdk.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

final class ClearButtonWatcher implements TextWatcher {

    private final EditText editText;
    private final ImageView clearView;

    ClearButtonWatcher(EditText editText, ImageView clearView) {
        this.editText = editText;
        this.clearView = clearView;
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) { /* Do nothing. */ }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) { /* Do nothing. */ }

    @Override
    public final void afterTextChanged(Editable editable) {
        // This reads the EditText's current text instead of the editable argument. Empty text sets
        // GONE rather than INVISIBLE, so the button also gives up its layout space.
        if (editText.getText().length() > 0) {
            clearView.setVisibility(View.VISIBLE);
        } else {
            clearView.setVisibility(View.GONE);
        }
    }

}
