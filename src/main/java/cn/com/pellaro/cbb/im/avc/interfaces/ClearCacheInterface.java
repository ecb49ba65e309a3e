/*
 * Single callback invoked when clearing a cache finishes successfully.
 */
package cn.com.pellaro.cbb.im.avc.interfaces;

public interface ClearCacheInterface {
    void clearCacheSuccess();
}
