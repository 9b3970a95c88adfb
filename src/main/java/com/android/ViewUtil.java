package com.android;

/**
 * The same helper as com.tech.util.ViewUtil, under the name some screens use.
 */
public class ViewUtil extends com.tech.util.ViewUtil
{
}
