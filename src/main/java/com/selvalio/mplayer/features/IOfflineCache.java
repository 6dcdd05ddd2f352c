/*
 * Empty interface that declares no methods; the offline cache classes implement it as a common
 * type.
 */
package com.selvalio.mplayer.features;

public interface IOfflineCache {

}
