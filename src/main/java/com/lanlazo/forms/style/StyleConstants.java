/*
 * Final class in the style package that declares no members.
 */
package com.lanlazo.forms.style;

public final class StyleConstants
{
}
