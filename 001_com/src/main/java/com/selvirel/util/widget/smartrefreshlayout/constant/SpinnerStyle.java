package com.selvirel.util.widget.smartrefreshlayout.constant;

/**
 * How a refresh header moves while the content is pulled.
 */
public enum SpinnerStyle {
    /** The header sits above the content and moves down together with it. */
    Translate
}
