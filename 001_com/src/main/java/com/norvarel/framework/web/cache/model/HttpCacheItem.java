package com.norvarel.framework.web.cache.model;

/**
 * One entry of the H5 offline package's config list; key is the url the entry serves.
 */
public class HttpCacheItem {
    public String key;
}
