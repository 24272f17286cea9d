package com.cloudstore.eccom.constant;

/**
 * Stand-in for e-cology's table flag com.cloudstore.eccom.constant.WeaBoolAttr.
 */
public enum WeaBoolAttr {
    TRUE, FALSE
}
