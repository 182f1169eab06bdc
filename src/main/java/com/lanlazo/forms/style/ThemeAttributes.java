package com.lanlazo.forms.style;

/**
 * Attribute ids to resolve from the current theme.
 */
public final class ThemeAttributes
{
	/**
	 * Raw attribute ids read from the current theme; the order of entries fixes the index used to
	 * read each value back.
	 */
	public static final int[] themeAttrs =
	{
		16842828
	};
}
