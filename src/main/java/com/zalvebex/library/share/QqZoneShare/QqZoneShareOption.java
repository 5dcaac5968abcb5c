/*
 * Empty type returned by ShareOptionImp.zoneShare, which returns null.
 */
package com.zalvebex.library.share.QqZoneShare;

public interface QqZoneShareOption {

}
