/*
 * Callbacks for picking a texture, a text colour, a text background colour and a font.
 */
package com.libs.points;

public interface OnTextureSelectListener {
	void onTextureSelected(int drawableRes);

	void onTextColorSelected(int color);

	void onTextBackgroundSelected(int color);

	void setTextFont(Object fontPath);
}
