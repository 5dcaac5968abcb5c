/*
 * Empty base type that bounds the callback type handlers carry.
 */
package com.jalberen.utils.upload.callback;

public abstract class AbsCallBack {
}
