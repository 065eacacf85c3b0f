package com.selvirel.sdk.video.model;

import com.selvirel.sdk.user.model.Pager;

/**
 * Paging of a comment or reply list; the same keys as every list pager.
 */
public class CommentPagerModel extends Pager {

}
