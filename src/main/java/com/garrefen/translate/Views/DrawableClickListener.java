/*
 * Callback naming which of a view's four drawable positions was clicked.
 */
package com.garrefen.translate.Views;

public interface DrawableClickListener {
	public enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };
	public void onClick(DrawablePosition target);
}
