/*
 * Static helpers for reading an EditText. getText trims the text, so a field that holds only
 * spaces reads as an empty string.
 */
package app.text;

import android.widget.EditText;

/**
 * Reads the text of input fields.
 */
public class EditTextUtils {

	/** The field's text with surrounding spaces removed. */
	public static String getText(EditText editText) {
		return editText.getText().toString().trim();
	}

	public static StringBuilder newBuilder(String text) {
		return new StringBuilder(text);
	}
}
