package com.tech.struct;

/**
 * A bypass entry of the smart-home cache; nothing reads its contents.
 */
public class StructByway {
}
