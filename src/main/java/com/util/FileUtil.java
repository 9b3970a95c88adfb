package com.util;

/**
 * The same helper as com.tech.util.FileUtil, under the name some views use.
 */
public class FileUtil extends com.tech.util.FileUtil
{
}
