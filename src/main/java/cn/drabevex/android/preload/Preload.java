/*
 * The url is filled from each list item, and PreloadLoader sets caches and total on every step.
 */
package cn.drabevex.android.preload;

/**
 * One step of a preload: the item just fetched, and how many of how many are cached.
 */
public class Preload {
    public String url;
    public long caches;
    public long total;
}
