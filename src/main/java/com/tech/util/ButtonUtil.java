package com.tech.util;

/**
 * The same helper as com.android.ButtonUtil, under the name some screens use.
 */
public class ButtonUtil extends com.android.ButtonUtil
{
}
